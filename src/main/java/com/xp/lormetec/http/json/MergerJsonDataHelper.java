/*
 * Combines the clients registered as 1 and 2, which getMergedModels treats as the picture and GIF
 * clients, into single lists for display. mergeTypeLists interleaves their categories by order,
 * getMergedModels joins one category's items from both, and buildDisplayList builds a sectioned
 * list of recommended and history entries. Both merges work on null-free snapshots from copyList
 * and hold the shared lock, so they never overlap, and each returns an empty list unless both
 * clients already have types.
 */
package com.xp.lormetec.http.json;

import android.os.SystemClock;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.database.object.BaseModel;
import com.xp.lormetec.database.object.ImageInfo;
import com.xp.lormetec.database.object.ModelGif;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.local.data.HistoryHeadData;
import com.xp.lormetec.log.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MergerJsonDataHelper {

	/**
	 * Shared by both merge methods; mergeTypeLists also holds the class monitor, which
	 * getMergedModels does not.
	 */
	private static final Object lock = new Object();

	/**
	 * Ascending by order; equal orders compare as 0, and because Collections.sort is stable they
	 * keep their list order.
	 */
	public static class TypeComparator implements Comparator<ModelType> {

		 public int compare(ModelType o1, ModelType o2) {
		        if (o1.getOrder() < o2.getOrder()) {
		            return -1;
		        } else if (o1.getOrder() > o2.getOrder()) {
		            return 1;
		        }
		        return 0;
		    }
		
	}

	public synchronized static List<ModelType> mergeTypeLists() {
		synchronized (lock) {
			BaseJsonDataClient<?> picClient = DataClientManager
					.getInstance().getClient(1);
			List<ModelType> picList_temp = picClient.getModelTypes();
			DebugLog.log("MergerJsonDataHelper", DebugLog.isEnabled() ? "temp picsize = "
					+ picList_temp.size() + ", time = "
					+ SystemClock.uptimeMillis() + ", client hashcode = "
					+ picClient.hashCode() : "");
			// The snapshots drop null entries and are sorted, so the clients' own lists are never
			// reordered.
			List<ModelType> picList = (List<ModelType>) copyList(picList_temp);
			DebugLog.log("MergerJsonDataHelper", DebugLog.isEnabled() ? "picsize = "
					+ picList.size() + ", time = " + SystemClock.uptimeMillis()
					: "");

			BaseJsonDataClient<?> gifClient = DataClientManager
					.getInstance().getClient(2);
			List<ModelType> gifList_temp = gifClient.getModelTypes();
			DebugLog.log("MergerJsonDataHelper", DebugLog.isEnabled() ? "temp gifList = "
					+ +gifList_temp.size() + ", time = "
					+ SystemClock.uptimeMillis() : "");
			List<ModelType> gifList = (List<ModelType>) copyList(gifList_temp);
			DebugLog.log("MergerJsonDataHelper", DebugLog.isEnabled() ? "gifList = "
					+ +gifList.size() + ", time = " + SystemClock.uptimeMillis()
					: "");

			List<ModelType> mergeList = new ArrayList<ModelType>(1);
			// If either side is empty, the result is empty even though the other side has types.
			if (picList.size() > 0 && gifList.size() > 0) {

				Comparator<ModelType> comp = new TypeComparator();
				// A sort failure is only printed; merging then continues on the lists in whatever
				// order they are in.
				try {
					Collections.sort(gifList, comp);
					Collections.sort(picList, comp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				int gifSize = gifList.size();
				int picSize = picList.size();
				mergeList = new ArrayList<ModelType>(gifSize + picSize);
				int gifPosition = 0;
				int picPosition = 0;
				// A two-way merge of sorted lists that keeps the GIF type and drops the picture
				// type when orders are equal. Example: GIF orders [1, 3] and picture orders [2, 3]
				// give GIF 1, picture 2, GIF 3.
				while (gifPosition < gifSize && picPosition < picSize) {

					ModelType gifType = gifList.get(gifPosition);
					ModelType picType = picList.get(picPosition);
					if (gifType == null) {
						gifPosition++;
					} else if (picType == null) {
						picPosition++;
					} else if (gifType.getOrder() < picType.getOrder()) {
						mergeList.add(gifType);
						gifPosition++;
					} else if (gifType.getOrder() > picType.getOrder()) {
						mergeList.add(picType);
						picPosition++;
					} else if (gifType.getOrder() == picType.getOrder()) {
						mergeList.add(gifType);
						gifPosition++;
						picPosition++;
					}

					// Once one side runs out, the rest of the other side is appended and the loop
					// ends.
					if (gifPosition == gifSize) {
						for (int i = picPosition; i < picSize; i++) {
							mergeList.add(picList.get(i));
						}
						break;
					}
					if (picPosition == picSize) {
						for (int i = gifPosition; i < gifSize; i++) {
							mergeList.add(gifList.get(i));
						}
						break;
					}
				}
			}

			// Only the snapshots are cleared; the returned list and the clients' lists keep their
			// elements.
			picList.clear();
			gifList.clear();

			return mergeList;
		}
	}

	public static List<BaseModel> getMergedModels(int classifyId) {
		DebugLog.log("MergerJsonDataHelper", "type = " + classifyId);
		List<BaseModel> mergeList = new ArrayList<BaseModel>(1);
		// Both clients must have types; otherwise an empty list is returned without taking the
		// lock.
		if (DataClientManager.getInstance().getClient(1)
				.getModelTypes().size() > 0
				&& DataClientManager.getInstance()
						.getClient(2).getModelTypes()
						.size() > 0) {
			synchronized (lock) {
				GifJsonDataClient gifClient = (GifJsonDataClient) DataClientManager
						.getInstance().getClient(2);
				List<ModelGif> gifList = gifClient.getList(classifyId);
				List<ModelGif> gifList_temp = (List<ModelGif>) copyList(gifList);

				ModelPicJsonDataClient picClient = (ModelPicJsonDataClient) DataClientManager
						.getInstance().getClient(1);
				List<? extends BaseModel> picList = picClient.getList(classifyId);
				List<? extends BaseModel> picList_temp = (List<? extends BaseModel>) copyList(picList);

				// All GIFs of the category come first, then all pictures; unlike the type merge,
				// nothing is interleaved by order.
				mergeList = new ArrayList<BaseModel>(gifList_temp.size()
						+ picList_temp.size());

				if (gifList_temp != null) {
					DebugLog.log("MergerJsonDataHelper",
							DebugLog.isEnabled() ? "gifList.size = "
									+ gifList_temp.size() : "");
					for (ModelGif gif : gifList_temp) {
						mergeList.add(gif);
					}
					gifList_temp.clear();
				}

				if (picList_temp != null) {
					DebugLog.log("MergerJsonDataHelper",
							DebugLog.isEnabled() ? "picList.size = "
									+ picList_temp.size() : "");
					for (BaseModel pic : picList_temp) {
						mergeList.add(pic);
					}
					picList_temp.clear();
				}
			}
		}

		DebugLog.log("MergerJsonDataHelper",
				DebugLog.isEnabled() ? "list size = " + mergeList.size() : "");
		return mergeList;
	}

	public static List<ImageInfo> buildDisplayList(List<ImageInfo> recommend) {

		List<ImageInfo> displayList = new ArrayList<ImageInfo>();

		// Each section gets a header only if it has items: a type 1 header with the recommend
		// title and at most 8 recommended items, then a type 3 header with the history title and
		// every history item. Example: 10 recommended and 2 history items give 1 + 8 + 1 + 2 = 12
		// entries.
		if(recommend != null && recommend.size() > 0) {
			ImageInfo recommendHeadInfo = new ImageInfo();
			recommendHeadInfo.setType(1);
			String recommendTitile = MakePicConfig.getConfig().getApp().getResources().getString(R.string.recommand_head_title);
			recommendHeadInfo.setOther(recommendTitile);
			displayList.add(recommendHeadInfo);

			int recommendSize = recommend.size();
			for (int i = 0; i < recommendSize && i < 8; i++) {
				ImageInfo info = recommend.get(i);
				displayList.add(info);
			}
		}

		List<ImageInfo> history = HistoryHeadData.getInstance().getList();
		if (history != null && history.size() > 0) {
			ImageInfo historyHeadInfo = new ImageInfo();
			historyHeadInfo.setType(3);
			String historyTitle = MakePicConfig.getConfig().getApp().getResources().getString(R.string.history_head_title);
			historyHeadInfo.setOther(historyTitle);
			displayList.add(historyHeadInfo);
			for (ImageInfo historyInfo : history) {
				// The history objects themselves are changed, so their selection is reset wherever
				// else they are held.
				historyInfo.setSelected(false);
				displayList.add(historyInfo);
			}
		}
		return displayList;
	}

	private static List<?> copyList(List<?> list) {

		long startTime = SystemClock.uptimeMillis();

		// Returns a new list even for null or empty input; nulls are skipped, so the copy can be
		// shorter than the source.
		List<Object> newList = new ArrayList<Object>(1);
		if (list != null) {

			int size = list.size();
			if (size > 0) {
				newList = new ArrayList<Object>(size);

				try {
					// Copies from one toArray snapshot; if copying throws, the exception is logged
					// and the elements copied so far are returned.
					Object[] objs = list.toArray();
					for (int i = 0; i < size; i++) {
						Object obj = objs[i];
						if (obj == null)
							continue;
						newList.add(obj);
					}

				} catch (Exception e) {
					DebugLog.log("MergerJsonDataHelper", e.toString());
					e.printStackTrace();
				}
			}
		}

		DebugLog.log(
				"MergerJsonDataHelper",
				DebugLog.isEnabled() ? "copytime = "
						+ (SystemClock.uptimeMillis() - startTime) : "");
		return newList;

	}

}
