/*
 * Loads the user's saved items into a view's list page by page and shows a slide-up action popup
 * for removing one item. refreshData and loadMore first run the inherited checkNetwork; if it
 * fails they tell the view and stop. Otherwise getSaveStstusData runs the client request on an
 * ExecuteFactory worker and posts the result to the activity's handler, where the adapter is
 * filled. mLast carries the paging position from one successful page to the next load.
 * mPopupWindow holds the popup from showDeleteView until closeDeleteView's exit animation ends and
 * dismissal succeeds.
 */
package com.xp.lormetec.ui.presenter;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.SaveStatusClient;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.callback.ISaveStatusView;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.PopupWindowUtils;
import com.xp.lormetec.view.adapter.SaveStatusAdapter;
import com.xp.lormetec.widget.view.PopupActionView;
import com.xp.lormetec.widget.view.PopupActionView.ActionItem;
import com.xp.lormetec.widget.view.PopupActionView.OnActionClickListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class MySavePresenter extends IPresenter {
	/**
	 * Last id reported by the most recent successful page. It is written in the handler callback
	 * and read by the next worker run; it starts at 0, so a loadMore before any page arrives asks
	 * from the start.
	 */
	private long mLast = 0L;
	/**
	 * Held weakly, so get() may return null at any later point; every callback fetches it again
	 * and checks for null.
	 */
	protected WeakReference<ISaveStatusView> mSaveStatusViewRef;
	private static final String TAG = "MySavePresenter";
	public MySavePresenter(ISaveStatusView view) {
		mSaveStatusViewRef = new WeakReference<ISaveStatusView>(view);
	}

	private PopupWindow mPopupWindow;

	public void refreshData(final BaseActivity activity) {
		// With no network, a refresh reports onPulldownDataFail, while loadMore reports
		// onPullupDataCancel.
		if (!checkNetwork(mSaveStatusViewRef.get())) {
			ISaveStatusView view = mSaveStatusViewRef.get();
			if (null != view) {
				view.onPulldownDataFail();
			}
			return;
		}
		getSaveStstusData(activity, true);
	}

	public void loadMore(final BaseActivity activity) {
		if (!checkNetwork(mSaveStatusViewRef.get())) {
			ISaveStatusView view = mSaveStatusViewRef.get();
			if (null != view) {
				view.onPullupDataCancel();
			}
			return;
		}
		getSaveStstusData(activity, false);
	}

	public void showDeleteView(final BaseActivity activity,
			final SquareInfo info) {
		if (activity == null) {
			return;
		}
		
		// Each call builds a new popup and stores it in mPopupWindow. The listener captures
		// activity and info, so a delete acts on the item chosen when this popup was opened.
		mPopupWindow = PopupWindowUtils.createActionPopup(activity,
				new OnActionClickListener() {
					
					@Override
					public void onActionClick(ActionItem ai) {
						// STYLE_CANCEL: cancel, STYLE_NORMAL: delete
						if(ai.style == ActionItem.STYLE_CANCEL){
							closeDeleteView(activity);
						}else if(ai.style == ActionItem.STYLE_NORMAL){
							// The delete request starts before the exit animation, so it does not
							// wait for the popup to close.
							cancelSaveStatus(activity, info);
							closeDeleteView(activity);
						}
					}
				});
		PopupWindowUtils.showPopupAtLocation(activity, mPopupWindow,
				activity.getRootView(), Gravity.TOP, 0, 0);
		// The action list is filled after the popup is shown, and its recycler view is the part
		// that slides in.
		PopupActionView ppav = (PopupActionView) mPopupWindow.getContentView();
		List<ActionItem> actions = PopupActionView
				.buildDefaultActions(activity);
		ppav.setData(actions);

		TranslateAnimation showAnimation = (TranslateAnimation) AnimationUtils
				.loadAnimation(activity, R.anim.action_down_to_up);
		ppav.getRecyclerView().startAnimation(showAnimation);
	}
	
	/**
	 * Does nothing when no popup is held. The popup stays on screen while its list slides down,
	 * and it is dismissed only when that animation ends.
	 */
	private void closeDeleteView(final BaseActivity activity){
		if(mPopupWindow==null){
			return;
		}
		PopupActionView ppav = (PopupActionView) mPopupWindow.getContentView();
		View child = ppav.getRecyclerView();
		TranslateAnimation upAnimation = (TranslateAnimation) AnimationUtils
				.loadAnimation(activity, R.anim.action_up_to_down);
		upAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				boolean result = PopupWindowUtils.dismissPopup(activity, mPopupWindow);
				if (result) {
					// Cleared only when dismissPopup reports true, so a failed dismissal leaves
					// the popup referenced.
					mPopupWindow = null;
				}
			}
		});
		child.startAnimation(upAnimation);
	}


	public void paySaveStatus(final BaseActivity activity, SquareInfo info) {
		DebugLog.log(TAG, "paySaveStatus");
		// Passes the current view, which may be null, to the inherited overload that does the
		// work.
		paySaveStatus(activity, info, mSaveStatusViewRef.get());

	}

	public void cancelSaveStatus(final BaseActivity activity, SquareInfo info) {
		DebugLog.log(TAG, "cancelSaveStatus");
		cancelSaveStatus(activity, info, mSaveStatusViewRef.get());
	}

	private void getSaveStstusData(final BaseActivity activity,
			final boolean refresh) {

		ExecuteFactory.execute(new Runnable() {

			@Override
			public void run() {

				final SaveStatusClient saveClient = (SaveStatusClient) DataClientManager
						.getInstance().getClient(38);
				// A refresh asks from 0. Load more continues from the last id of the previous
				// successful page; mLast moves only on success.
				saveClient.setLastId(refresh ? 0 : mLast);
				// The handler callback reads this client's list and status after request returns.
				saveClient.request(true);
				// If the activity or its handler is gone, the result is dropped and the view gets
				// neither a success nor a failure callback.
				if (null == activity || null == activity.getHandler()) {
					return;
				}
				activity.getHandler().post(new Runnable() {

					@Override
					public void run() {
						List<SquareInfo> list = saveClient.getList(1);
						ISaveStatusView view = mSaveStatusViewRef.get();
						// A missing view, an unsuccessful request or a null list all end here. The
						// failure callback matches the direction of the load: pull-down for a
						// refresh, pull-up for loadMore.
						if (null == view || !saveClient.isSuccess()
								|| list == null) {
							if (null != view) {
								if (refresh) {
									view.onPulldownDataFail();
								} else {
									view.onPullupDataFail();
								}
							}
							return;
						}

						BaseRecyclerViewAdapter adapter = view.getAdapter();
						if (null != adapter) {
							// 刷新数据，使用clear方法，加更多时，直接添加数据
							if (refresh) {
								adapter.clear();
							}
							((SaveStatusAdapter) adapter).appendList(list);
						}
						if (null != view) {
							if (refresh) {
								// The flag is the inverse of isHasMore, so true means the end has
								// been reached and no further page should be requested.
								view.onPulldownDataReceived(!saveClient.isHasMore());
							} else {
								view.onPullupDataReceived(!saveClient
										.isHasMore() ? true : false);
							}
						}
						// Example: if a page reports last id 120, the next loadMore sends 120. A
						// failed load leaves mLast unchanged, so retrying asks for the same page
						// again.
						mLast = saveClient.getLastId();
					}
				});

			}

		});

	}
}
