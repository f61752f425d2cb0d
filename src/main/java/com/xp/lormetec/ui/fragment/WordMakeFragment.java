/*
 * Shows word templates in a three-column grid grouped under type headers.
 * createAdatperWorldModelList flattens each ModelType and its WordModels from the data client.
 * That list reaches the adapter by two paths: setIsSelected, when the client already has data, and
 * the onJsonDataReceived callback. Both post to the main thread to fill the adapter, hide the
 * loading view, call startOrstopPlay(true) and ping with FIRST. A tap on a GIF cell opens
 * EditPicActivity with that item's model.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.http.json.DataClient;
import com.xp.lormetec.http.json.JsonClientFactory;
import com.xp.lormetec.http.json.JsonDataListener;
import com.xp.lormetec.http.json.WordModelDataClient;
import com.xp.lormetec.http.json.object.WordModel;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.EditPicActivity;
import com.xp.lormetec.ui.fragment.abs.BaseRecyclerFragment;
import com.xp.lormetec.utils.TaskRunner;
import com.xp.lormetec.view.adapter.MakeWordBiaoqingAdapter;

import org.json.JSONArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WordMakeFragment extends BaseRecyclerFragment implements JsonDataListener {

	private static final String TAG = "WordMakeFragment";
	AtomicBoolean mClickAble = new AtomicBoolean(true);

	DataClient<WordModel> mDataClient = (WordModelDataClient) JsonClientFactory.getInstance().getClient(17);
	public static final String EDIT_WORD_MODEL_ID = "edit_word_model_id";

	/**
	 * Each type is followed by its models, and each type is numbered by its order. Types A with
	 * two models and B with one give [A, a1, a2, B, b1], with A at index 0 and B at 1. Calls are
	 * serialized on this instance because both load paths can run this off the main thread.
	 */
	final synchronized List<Serializable> createAdatperWorldModelList() {
		List<Serializable> taskList = new ArrayList<Serializable>();
		List<ModelType> modelTypes = mDataClient.getModelTypes();
		for (int i = 0; i < modelTypes.size(); i++) {
			ModelType modelType = modelTypes.get(i);
			modelType.setIndex(i);
			taskList.add(modelType);
			List<WordModel> wordModelList = mDataClient.getModelsByType(modelType.getTypeId());
			taskList.addAll(wordModelList);
		}
		return taskList;
	}

	private View createLoadingView(){
		RelativeLayout relativeLayout = new RelativeLayout(mContext);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// The 100 px bottom margin lifts the centered loading text above the true center.
		params.bottomMargin = 100;
		relativeLayout.setLayoutParams(params);
		TextView tvFail = new TextView(mContext);
		tvFail.setId(tvFail.hashCode());
		tvFail.setTextColor(mContext.getResources().getColor(R.color.comment_content));
		tvFail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.5f);
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvFail.setLayoutParams(rParams);
		tvFail.setText(mContext.getString(R.string.make_word_loading_data));
		relativeLayout.addView(tvFail);
		return relativeLayout;
	}

	@Override
	protected void configRecyclerView(RecyclerView recyclerView) {
		int margin = mContext.getResources().getDimensionPixelSize(R.dimen.jingtai_circle_item_space);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)recyclerView.getLayoutParams();
		layoutParams.leftMargin = margin;
		recyclerView.addItemDecoration(new SpacingItemDecoration(margin));
		// Only VIEW_GIF items take a single column. Every other view type, such as the type
		// headers, spans all three columns.
		final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
		recyclerView.setLayoutManager(gridLayoutManager);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return (mAdapter.getItemViewType(position) == MakeWordBiaoqingAdapter.VIEW_GIF) ? 1 : gridLayoutManager.getSpanCount();
			}
		});
	}

	@Override
	protected void initAadapter(Context context) {
		mAdapter = new MakeWordBiaoqingAdapter(mContext);
		mAdapter.setImageFetcher(mImageFetcher);
		((MakeWordBiaoqingAdapter) mAdapter).setGifViewRefs(mShowImageViewList);
		((MakeWordBiaoqingAdapter) mAdapter).setItemClickListener(new MakeWordBiaoqingAdapter.OnAdapterItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Only GIF cells react. Launching through BaseActivity with REQUEST_CODE delivers
				// the result back to that activity.
				if (mAdapter.getItemViewType(position) == MakeWordBiaoqingAdapter.VIEW_GIF) {
					DebugLog.i(TAG, "click position = " + position);
					Intent intent = new Intent(mContext, EditPicActivity.class);
					Serializable serializable = ((MakeWordBiaoqingAdapter) mAdapter).getWordModel(position);
					intent.putExtra(EditPicActivity.EDIT_PIC, serializable);
					if(mContext instanceof BaseActivity){
						((BaseActivity)mContext).startActivityForResult(intent, EditPicActivity.REQUEST_CODE);
					}else{
						mContext.startActivity(intent);
					}
				}
			}
		});
		// The loading view stays visible until one of the load paths hides it.
		mFLSearchNoResult.addView(createLoadingView());
		mFLSearchNoResult.setVisibility(View.VISIBLE);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		DebugLog.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// Replaces the inherited scroll listener with one that does nothing, so scrolling has no
		// paging effect here.
		mOnScrollListener = new RecyclerView.OnScrollListener() {
		};
	}

	public void setIsSelected() {
		DebugLog.i(TAG, "setIsSelected");
		// Does nothing when the client has no data yet; onJsonDataReceived covers that case later.
		// An empty built list also stops here.
		if(mDataClient.hasData()){
			TaskRunner.execute(new Runnable() {
				@Override
				public void run() {
					final List<Serializable> serializables = createAdatperWorldModelList();
					if(serializables == null || serializables.size() == 0){
						return;
					}
					// the list is built off the main thread, the views are updated on it
					MakePicConfig.getConfig().getHandler().post(new Runnable() {
						@Override
						public void run() {
							mAdapter.initialize(true);
							mAdapter.notifyDataSetChanged(serializables);
							pingbackHere(MakeWordBiaoqingAdapter.FIRST);
							mFLSearchNoResult.setVisibility(View.GONE);
							startOrstopPlay(true);
						}
					});
				}
			});
		}
	}

	@Override
	public void onJsonDataReceived() {
		// Builds the list on the calling thread. It is posted to the activity's handler when
		// attached, or to the config handler when mContext is null.
		final List<Serializable> serializables = createAdatperWorldModelList();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				mAdapter.initialize(true);
				mAdapter.notifyDataSetChanged(serializables);
				startOrstopPlay(true);
				mFLSearchNoResult.setVisibility(View.GONE);
				pingbackHere(MakeWordBiaoqingAdapter.FIRST);
			}
		};
		if (mContext != null) {
			((BaseActivity) mContext).getHandler().post(runnable);
		} else {
			MakePicConfig.getConfig().getHandler().post(runnable);
		}
	}

	/**
	 * Spacing applies to single-column cells only. With a spacing of 8, columns 0 and 1 get 8 on
	 * the right and column 2 gets 0, and every such cell gets 8 at the bottom. Full-width rows get
	 * no offset. Together with the left margin on the RecyclerView, this spaces the three columns
	 * evenly.
	 */
	private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
		private int spacing;

		public SpacingItemDecoration(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			if(parent.getLayoutManager() instanceof GridLayoutManager){
				RecyclerView.LayoutParams p = (RecyclerView.LayoutParams)view.getLayoutParams();
				GridLayoutManager.LayoutParams gridLayoutParams = (GridLayoutManager.LayoutParams)p;
				int spanSize = gridLayoutParams.getSpanSize();
				if(spanSize == 1){
					if(gridLayoutParams.getSpanIndex() == 0 || gridLayoutParams.getSpanIndex() == 1){
						outRect.right = spacing;
					}
					outRect.bottom = spacing;
				}
			}
		}
	}

	public static class AdapterWordModel{
		public ModelType modelType;

		public int modelTypeIndex;

		public WordModel[] wordModelArray;

		public boolean isEndData = false;

		public boolean isEndData() {
			return isEndData;
		}

		public boolean isModelType() {
			return modelType != null;
		}
	}

	/**
	 * ExpressionMakeFragment calls this whenever the word page becomes current or is shown again.
	 */
	public void pingVisit(){
		pingbackHere(1);
	}

	/**
	 * The action array is fetched and handed back to reset on TaskRunner, off the calling thread.
	 */
	public void pingbackHere(final int action){
		DebugLog.i(TAG, DebugLog.isDebug() ? "pingbackHere:action=" + action : "");
		TaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				JSONArray jsonArray = mDataClient.getActionArray(action);
				mDataClient.reset(jsonArray);
			}
		});
	}
}
