/*
 * Shows the square feed for one sort tag, extending the recommend fragment with tag-aware click
 * handling and time-on-tab reporting. setIsSelected drives the timing: selecting the page starts a
 * clock through refreshStartTime, and deselecting it reports the elapsed seconds through
 * pingStayTime. pingStayTime then resets the clock to 0, so a repeated deselect reports nothing.
 * On the first selection, or whenever the list is empty, cached items are appended before a
 * refresh starts. setSquareHotFragment must be called before a sort-tag click arrives, because
 * clickSortTag dereferences the weak reference itself.
 */
package com.xp.lormetec.ui.fragment;

import android.os.SystemClock;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.http.json.object.RecommendSquareInfo;
import com.xp.lormetec.http.json.object.SortInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.CategoryTimePingback;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class SquareTagFragment extends SquareRecommandFragment {
	private final String TAG = "SquareTagFragment";
	private SortInfo sortInfo;
	/**
	 * uptimeMillis value set on selection; 0 means no timing is in progress.
	 */
	private long startTime;
	private WeakReference<SquareHotFragment> squareHotFragment;

	/**
	 * Returns null for a null sortInfo; special-type tags get the SquareLeastPublishFragment
	 * subclass, with the tag set in either case.
	 */
	public static SquareTagFragment newInstance(SortInfo sortInfo) {
		SquareTagFragment fragment;
		if (sortInfo == null) {
			fragment = null;
		} else {
			if (sortInfo.isSpecialType()) {
				fragment = new SquareLeastPublishFragment();
			} else {
				fragment = new SquareTagFragment();
			}
			fragment.setSortInfo(sortInfo);
		}
		return fragment;
	}

	/**
	 * Left empty so that this class loads its cache only in setIsSelected.
	 */
	@Override
	protected void addCacheAndSetSelect(){
	}

	@Override
	protected void clickAttention(int position, int childPos) {
		if (mPresenter != null && mAdapter != null) {
			BaseSquareInfo squareInfo = (BaseSquareInfo) mAdapter
					.getItemPosition(position);
			SquareUserInfo user = null;
			// Recommendation rows hold several users, so childPos chooses one of them; other rows
			// use the item's own user.
			if (squareInfo instanceof RecommendSquareInfo) {
				user = ((RecommendSquareInfo) squareInfo)
						.getRecommendUser(childPos);
			} else {
				user = squareInfo.getUserInfo();
			}
			if (user != null) {
				// Following yourself only shows a toast; otherwise a follow is cancelled or added
				// depending on the current state.
				if (user.isLoginUser()) {
					AppUtils.showToast(getString(R.string.can_not_follow_yourself));
				} else {
					if (user.isAttentioned()) {
						mPresenter.cancelAttention((BaseActivity) mContext,
								user);
					} else {
						mPresenter.payAttention((BaseActivity) mContext, user);
					}
				}
			}
		}
	}

	@Override
	protected void clickGoTop(){
		super.clickGoTop();
		//点击go top按钮
		CategoryTimePingback.reportCategoryStart();
	}

	@Override
	protected void clickSortTag(int position) {
		BaseSquareInfo baseSquareInfo = (BaseSquareInfo) mAdapter
				.getItemPosition(position);
		// Only SquareInfo items carry a sort tag; the tag is forwarded to the hot fragment, if it
		// still exists, to switch tabs.
		if (baseSquareInfo != null && baseSquareInfo instanceof SquareInfo) {
			SquareInfo squareInfo = (SquareInfo) baseSquareInfo;
			SortInfo info = squareInfo.getSortInfo();
			if (info != null && squareHotFragment.get() != null) {
				squareHotFragment.get().clickSortTag(info);
			}
		}
	}

	public Integer getCurrentTagId() {
		Integer currentId = null;
		if (sortInfo != null) {
			try {
				// Any failure to parse yields null: sort id "12" gives 12, while a null or
				// non-numeric id gives null.
				currentId = Integer.valueOf(sortInfo.getSortId());
			} catch (Exception e) {
			}
		}
		return currentId;
	}

	@Override
	public SortInfo getSortInfo() {
		return sortInfo;
	}

	@Override
	public String getTagId() {
		return sortInfo == null ? null : sortInfo.getSortId();
	}

	@Override
	protected void initPresenter() {
		super.initPresenter();
		if (mPresenter != null && sortInfo != null && sortInfo.isRecommended()) {
			// Only recommended tags change the presenter's cache limit after the parent's setup;
			// other tags keep the parent's value.
			mPresenter.setLimitNumToCache(31);
		}
	}

	@Override
	public void onDestroy() {
		if (mPresenter != null) {
			// Saved under this tag's id before super.onDestroy runs, while the presenter is still
			// usable.
			mPresenter.saveCountIntoCache(getTagId());
		}
		super.onDestroy();
	}

	@Override
	protected void openSquarePersonInfoActivity(int position, int childPos) {
		if (mPresenter != null && mAdapter != null) {
			BaseSquareInfo squareInfo = (BaseSquareInfo) mAdapter
					.getItemPosition(position);
			SquareUserInfo user = null;
			if (squareInfo instanceof RecommendSquareInfo) {
				user = ((RecommendSquareInfo) squareInfo)
						.getRecommendUser(childPos);
			} else if (squareInfo != null) {
				user = squareInfo.getUserInfo();
			}
			if (user != null) {
				mPresenter.openSquarePersonInfoActivity(
						(BaseActivity) mContext, user);
				// Inherited flag recording that the user left for a profile page.
				goToPersonalActivity = true;
			}
		}
	}

	public void pingStayTime() {
		int time = 0;
		StringBuilder sb = new StringBuilder();
		if (DebugLog.isDebug() && sortInfo != null) {
			sb.append("pingStayTime:startTime = ");
			sb.append(startTime);
			sb.append(",sortInfo:");
			sb.append(sortInfo.getSortName());
		}
		// The message is built only in debug builds; otherwise an empty string is logged.
		DebugLog.d(TAG, DebugLog.isDebug() ? sb.toString() : "");
		if (sortInfo != null && startTime > 0) {
			// Whole seconds, truncated: a start of 10000 and a current time of 25500 give 15.
			// Nothing is sent when timing never started.
			time = (int) ((SystemClock.uptimeMillis() - startTime) / 1000);
			CategoryTimePingback.reportCategoryNameTime(sortInfo.getSortId(),
					sortInfo.getSortName(), time);
		}
		startTime = 0;
	}

	public void refreshStartTime() {
		StringBuilder sb = new StringBuilder();
		if (DebugLog.isDebug() && sortInfo != null) {
			sb.append("refreshStartTime:sortInfo:");
			sb.append(sortInfo.getSortName());
		}
		DebugLog.d(TAG, DebugLog.isDebug() ? sb.toString() : "");
		// uptimeMillis pauses during deep sleep, so time with the device asleep is not counted.
		startTime = SystemClock.uptimeMillis();
	}

	@Override
	public void setIsSelected(boolean isSeleted) {
		this.isSelected = isSeleted;
		StringBuilder sb = new StringBuilder();
		if (DebugLog.isDebug()) {
			sb.append("class = ");
			sb.append(this.getClass().getSimpleName());
			sb.append(", isSeleted = ");
			sb.append(this.isSelected);
		}
		DebugLog.i("SquareTagFragment", DebugLog.isDebug() ? sb.toString() : "");
		if (this.isSelected) {
			refreshStartTime();

			// Cache is added when the list is empty or on the first selection; clearing
			// isFirstRefresh afterwards means later selections skip this unless the list has
			// emptied again.
			if (mAdapter != null
					&& (mAdapter.getItemCount() == 0 || this.isFirstRefresh)) {
				List<BaseSquareInfo> newList = mPresenter.addCacheData();
				((SquareMultiTypeAdapter) mAdapter).appendList(newList);
				mAdapter.notifyDataInsert();
				beginRefresh();
				isFirstRefresh = false;
			}
		} else {
			pingStayTime();
		}
	}

	public void setSortInfo(SortInfo sortInfo) {
		this.sortInfo = sortInfo;
	}

	public void setSquareHotFragment(SquareHotFragment fragment) {
		this.squareHotFragment = new WeakReference<>(fragment);
	}
}
