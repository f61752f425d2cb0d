/*
 * Shows a personal list screen whose layout, adapter rows and item click callback all come from a
 * PersonalDataPresenter made when the fragment is built. The fragment forwards lifecycle events to
 * it: recent counts when the activity is created, an attention check on resume and when shown
 * again, and a new-data request when shown. The first time it runs inside MainActivity, a one-time
 * guide layout is shown.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.xp.lormetec.R;
import com.xp.lormetec.logging.DebugLog;
import com.xp.lormetec.ui.MainActivity;
import com.xp.lormetec.ui.callback.IPersonalDataView;
import com.xp.lormetec.ui.fragment.abs.BaseFragment;
import com.xp.lormetec.ui.fragment.abs.BaseRecyclerFragment;
import com.xp.lormetec.ui.presenter.PersonalDataPresenter;
import com.xp.lormetec.utils.PreferenceUtils;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;

public class PersonalDataFragment extends BaseRecyclerFragment implements IPersonalDataView {

	private static final String TAG = "PersonalDataFragment";
	/**
	 * Made at construction with this fragment, so it already exists when the base class calls
	 * configRecyclerView and initAadapter.
	 */
	private PersonalDataPresenter mPresenter = new PersonalDataPresenter(this);

	public PersonalDataFragment(){}
	
	
	private void initGuideView() {
		// The guide appears only when the host is MainActivity; the flag is cleared right after,
		// so later calls skip it.
		if (mContext instanceof MainActivity && PreferenceUtils.isExpGuideNeeded(mContext.getApplicationContext())) {
			((MainActivity) mContext).showGuideView(R.layout.layout_create_exp_guide);
			PreferenceUtils.setExpGuideNeeded(mContext.getApplicationContext(), false);
		}
	}
	
	@Override
	protected void configRecyclerView(RecyclerView recyclerView) {
		mPresenter.configView(recyclerView);
		mOnScrollListener = new PersonalScrollListener(this);
	}

	@Override
	protected void initAadapter(Context context) {
		// The image cache, GIF view list and click callback are set before the first rows are
		// added.
		mAdapter = mPresenter.createAdapter();
		mAdapter.setImageCache(mImageFetcher);
		((NormalMultiTypeAdapter) mAdapter).setGifViews(mShowImageViewList);
		((NormalMultiTypeAdapter) mAdapter).setCallback(mPresenter.createComplexItemClickListener());
		((NormalMultiTypeAdapter) mAdapter).addAll(mPresenter.createDataList());
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPresenter.getRecentDataCount();
		initGuideView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		DebugLog.print(TAG, DebugLog.isDebug() ? "PersonalDataFragment onResume" : "");
		PersonalDataPresenter.hasNewAttentionInfo();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		DebugLog.print(TAG, DebugLog.isDebug() ? "onHiddenChanged hidden = " + hidden : "");
		if (!hidden) {
			PersonalDataPresenter.hasNewAttentionInfo();
			requestNewData();
		}
	}
	
	@Override
	public int getPageId() {
		return 77;
	}


	@Override
	public BaseFragment getBaseFragment() {
		return this;
	}


	@Override
	public void updateImage() {
		// Resumes image loading, then rebinds only positions 2, 3 and 4 with the "INDEX" payload;
		// every other row is left as is.
		if (mAdapter != null && mImageFetcher != null) {
			DebugLog.print(TAG, (DebugLog.isDebug() ? "updateImage" : ""));
			mImageFetcher.setPauseWork(false);
			mAdapter.setImageCache(mImageFetcher);
			((NormalMultiTypeAdapter) mAdapter).notifyItemChangedWithPayload(2, "INDEX");
			((NormalMultiTypeAdapter) mAdapter).notifyItemChangedWithPayload(3, "INDEX");
			((NormalMultiTypeAdapter) mAdapter).notifyItemChangedWithPayload(4, "INDEX");
		}
	}
	
	public void requestNewData() {
		DebugLog.print(TAG, DebugLog.isDebug() ? "PersonalDataFragment requestNewData" : "");
		mPresenter.requestNewData();
	}
}
