/*
 * Loads saved category records from the database, groups the ones from the last 14 days into rows
 * for a vertical list, and deletes older records in the background. loadData runs getFormatData on
 * a worker and then posts the result to the view's activity handler. The view is held weakly and
 * checked again at each stage, so a closed screen is simply skipped.
 */
package com.xp.lormetec.ui.presenter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.database.object.FileRecord;
import com.xp.lormetec.http.json.object.SavedBiaoqingSecondCategoryThree;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.ISavedBiaoqingCategoryView;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.DateUtils;
import com.xp.lormetec.view.adapter.multi.factory.RecentBiaoqingCategoryFactory;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SavedBiaoqingCategoryPresenter {
	private static final String TAG = "SavedBiaoqingCategoryPresenter";
	protected WeakReference<ISavedBiaoqingCategoryView> mWeakRef;
	public SavedBiaoqingCategoryPresenter(ISavedBiaoqingCategoryView iView) {
		mWeakRef = new WeakReference<ISavedBiaoqingCategoryView>(iView);
	}

	public void configRecyclerView(RecyclerView recyclerView, Context context) {
		LinearLayoutManager llm = new LinearLayoutManager(context);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(llm);
	}

	public BaseRecyclerViewAdapter<?> createAdapter() {
		// Dereferences the view without a null check, so it must be called while the view is still
		// alive.
		return new NormalMultiTypeAdapter(mWeakRef.get().getBaseActivity(), new RecentBiaoqingCategoryFactory());
	}

	public OnComplexItemClickListener createComplexItemClickListener() {
		// No item click listener is provided; callers receive null.
		return null;
	}

	/**
	 * Builds a flat list that mixes date strings with SavedBiaoqingSecondCategoryThree rows: each
	 * new day adds its date, then its records go in groups of three. Example: four records on one
	 * day and two on the next give [date1, row(3), row(1), date2, row(2)].
	 */
	private List<Object> getFormatData() {
		List<Object> resultList = new ArrayList<Object>();
		//  查询数据库，按添加时间逆序列出
		List<FileRecord> dbList = DatabaseHelper.getSavedCategories();
		// 组装数据
		// 计算14天前毫秒数
		final long startMillis = DateUtils.getDaysAgoStartMillis(14);
		// 按  日期 把所有内容分成 若干段
		SavedBiaoqingSecondCategoryThree three = new SavedBiaoqingSecondCategoryThree();
		int i = 0;
		String currDateString = null;
		String dateString = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		for (FileRecord fr : dbList) {
			// The break relies on the newest-first order: once one record is older than the
			// cutoff, all that follow are older too.
			if (fr.getTime() < startMillis) {
				// 比14天前早的,放弃
				break;
			}
			dateString = sdf.format(fr.getTime());
			if (!dateString.equals(currDateString)) {
				// 日期变化,则添加当前日期为第一行
				resultList.add(dateString);
				currDateString = dateString;
				// Resetting the counter makes each day start a new row of three.
				i = 0;
			}
			if (i % 3 == 0) {
				// 每3个表类汇总 添加为一条
				three = new SavedBiaoqingSecondCategoryThree();
				resultList.add(three);
			}
			currDateString = dateString;
			three.getSavedBiaoqingSecondCategories().add(fr);
			i++;
		}
		// 清除数据库中过期的数据
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				// Runs as a separate task after the grouped list is built, removing from dbList
				// and deleting from the database each record older than the cutoff.
				Iterator<FileRecord> itr = dbList.iterator();
				while (itr.hasNext()) {
					FileRecord fr = itr.next();
					if (fr.getTime() < startMillis) {
						itr.remove();
						DatabaseHelper.deleteSavedCategory(fr.getId());
					}
				}
			}
		});
		return resultList;
	}

	public void loadData() {
		// 从数据库中异步读取数据
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				final List<Object> resultList = getFormatData();
				// 读取完后,组装数据并用adapter展示
				if (mWeakRef.get() == null) {
					return;
				}
				BaseActivity bActivity = mWeakRef.get().getBaseActivity();
				if (bActivity == null || bActivity.getHandler() == null) {
					return;
				}
				bActivity.getHandler().post(new Runnable() {
					@Override
					public void run() {
						if (mWeakRef.get() != null) {
							// An empty result, including the case where every record was too old,
							// is reported as a failure.
							if (resultList.size() > 0) {
								mWeakRef.get().onDataReceived(resultList, true);
							} else {
								mWeakRef.get().onDataReceivedFail();
							}
						}
					}
				});
			}
		});
	}

}
