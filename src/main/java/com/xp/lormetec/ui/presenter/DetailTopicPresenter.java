/*
 * Serves a topic detail screen: it holds its view weakly and passes follow, unfollow, like and
 * unlike requests to inherited IPresenter overloads. refreshData and loadMore first check the
 * network. When offline they only tell the view to cancel its pending pull-down or pull-up. When
 * online they queue a TopicStatusesRunnable on TaskExecutor with this presenter, a refresh flag
 * and the caller's tag.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.callback.IDetailTopicView;
import com.xp.lormetec.utils.TaskExecutor;

import java.lang.ref.WeakReference;

public class DetailTopicPresenter extends IPresenter {

	private static final String TAG = "DetailTopicPresenter";
	/**
	 * Weak so the presenter does not keep the view alive; get() returns null once the view has
	 * been collected, which is why each use null-checks it or passes it on as is.
	 */
	protected WeakReference<IDetailTopicView> mIDetailTopicViewRef;

	long mLast = 0;

	public DetailTopicPresenter(IDetailTopicView iDetailTopicView) {
		mIDetailTopicViewRef = new WeakReference<IDetailTopicView>(iDetailTopicView);
	}

	/**
	 * 关注用户
	 * 
	 * @param user
	 *            用户信息
	 */
	public void payAttention(BaseActivity baseActivity,final SquareUserInfo user) {
		// The same referenced view fills both trailing parameters of the inherited overload, and
		// it is null if the view is already gone.
		payAttention(baseActivity, user, mIDetailTopicViewRef.get(), mIDetailTopicViewRef.get());
	}

	/**
	 * 取消关注用户
	 * 
	 * @param user
	 *            用户信息
	 */
	public void cancelAttention(BaseActivity baseActivity, final SquareUserInfo user) {
		cancelAttention(baseActivity, user, mIDetailTopicViewRef.get(), mIDetailTopicViewRef.get());
	}

	/**
	 * 赞
	 * 
	 * @param info
	 *            状态信息
	 */
	public void payPriase(BaseActivity baseActivity, final SquareInfo info) {
		payPriase(baseActivity, info, mIDetailTopicViewRef.get(), mIDetailTopicViewRef.get());
	}

	/**
	 * 取消赞
	 * 
	 * @param info
	 *            状态信息
	 */
	public void cancelPriase(BaseActivity baseActivity, final SquareInfo info) {
		cancelPriase(baseActivity, info, mIDetailTopicViewRef.get(), mIDetailTopicViewRef.get());
	}

	public void refreshData(BaseActivity baseActivity, long tag) {
		// When offline, no task is queued. The view only gets onPulldownDataCancel, so its pending
		// pull state can end.
		if (!checkNetwork(mIDetailTopicViewRef.get())) {
			IDetailTopicView iView = mIDetailTopicViewRef.get();
			if (iView != null) {
				iView.onPulldownDataCancel();
			}
			return;
		}
		getTopicStatusesData(baseActivity, true, tag);
	}

	/**
	 * Same pattern as refreshData, but the offline path ends the pull-up state instead of the
	 * pull-down one.
	 */
	public void loadMore(BaseActivity baseActivity, long tag) {
		if (!checkNetwork(mIDetailTopicViewRef.get())) {
			IDetailTopicView iView = mIDetailTopicViewRef.get();
			if (iView != null) {
				iView.onPullupDataCancel();
			}
			return;
		}
		getTopicStatusesData(baseActivity, false, tag);
	}

	/**
	 * 获取话题动态数据
	 * 
	 * @param isRefresh
	 *            true为刷新，false为加载更多
	 */
	private void getTopicStatusesData(BaseActivity baseActivity, final boolean isRefresh, final long tag) {
		// The runnable receives this presenter rather than the view, so the view is looked up
		// again through the weak reference when results arrive; isRefresh is true for refreshData
		// and false for loadMore.
		TaskExecutor.execute(new TopicStatusesRunnable(this, isRefresh, tag, baseActivity));
	}

}
