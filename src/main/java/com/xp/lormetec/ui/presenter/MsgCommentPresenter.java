/*
 * Loads the paged message lists for comments, diggs and system notices and feeds them to the
 * view's adapter. refreshData and loadMore check the network, then run refreshCommentData on a
 * worker thread. That method maps the action to a data client, moves the shared cursor mLast and
 * posts the outcome back through the activity's handler. An action other than comment, digg or sys
 * makes no request and sends no callback.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.event.UnreadCountManager;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.MsgBaseJsonDataClient;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.callback.IMsgCommentView;
import com.xp.lormetec.util.ExecuteFactory;

import java.lang.ref.WeakReference;
import java.util.List;

public class MsgCommentPresenter extends IPresenter {
	private WeakReference<IMsgCommentView> mMsgCommentView;
	public MsgCommentPresenter(IMsgCommentView view) {
		super();
		mMsgCommentView = new WeakReference<IMsgCommentView>(view);
	}

	/**
	 * Cursor for the next page. It is written by the worker and readable from other threads, hence
	 * volatile. It advances only on success, so a failed loadMore retries from the same cursor.
	 */
	private volatile long mLast = 0;

	public void setLast(long last) {
		mLast = last;
	}

	public void refreshData(final BaseActivity activity,
			final SquareUserInfo userInfo, final String action) {
		// Without a network no request is made, and a view that is still alive is told the
		// pull-down was cancelled.
		if (!checkNetwork(mMsgCommentView.get())) {
			IMsgCommentView view = mMsgCommentView.get();
			if (view != null) {
				view.onPulldownDataCancel();
			}
		} else {
			ExecuteFactory.execute(new Runnable() {
				@Override
				public void run() {
					// Service ids 32, 33 and 34 select the comment, digg and sys clients; loadMore
					// uses the same mapping.
					if ("comment".equals(action)) {
						refreshCommentData(activity, true,
								32,
								action);
					} else if ("digg".equals(action)) {
						refreshCommentData(activity, true,
								33, action);
					} else if ("sys".equals(action)) {
						refreshCommentData(activity, true,
								34, action);
					}

				}
			});
		}
	}

	public long getLast() {
		return mLast;
	}

	public void loadMore(final BaseActivity activity, SquareUserInfo userInfo,
			final String action) {
		if (!checkNetwork(mMsgCommentView.get())) {
			IMsgCommentView view = mMsgCommentView.get();
			if (view != null) {
				view.onPullupDataCancel();
			}
		} else {
			ExecuteFactory.execute(new Runnable() {

				@Override
				public void run() {
					if ("comment".equals(action)) {
						refreshCommentData(activity, false,
								32,
								action);
					} else if ("digg".equals(action)) {
						refreshCommentData(activity, false,
								33, action);
					} else if ("sys".equals(action)) {
						refreshCommentData(activity, false,
								34, action);
					}

				}
			});
		}
	}

	/**
	 * Resets the unread counter keyed by the loaded list's name; it is called only after a
	 * successful load.
	 */
	private void checkNewInfo(String action) {

		if ("comment".equals(action)) {
			UnreadCountManager.getInstance().resetCount("commentCount");
		} else if ("digg".equals(action)) {
			UnreadCountManager.getInstance().resetCount("diggCount");
		} else if ("sys".equals(action)) {
			UnreadCountManager.getInstance().resetCount("sysCount");
		}
	}

	
	/**
	 * Runs on the worker thread, and a refresh requests from cursor 0. Results are read in a
	 * runnable posted to the activity's handler, so with no activity or handler the view gets no
	 * callback at all.
	 */
	private synchronized void refreshCommentData(final BaseActivity activity,
			final boolean refresh, int serviceId, final String action) {
		final MsgBaseJsonDataClient client = (MsgBaseJsonDataClient) DataClientManager
				.getInstance().getClient(serviceId);
		client.setLastCursor(refresh ? 0 : mLast);
		client.request(true);
		final List commentList = client.getList(1);
		// A result counts only when the client succeeded and returned a list. On failure noMore is
		// false and the cursor stays where it was.
		final boolean success = client.isSuccess() && commentList != null;
		final boolean noMore = success && !client.getHasMore();
		if (success) {
			mLast = client.getLastCursor();
		}
		if (activity != null) {
			if (activity.getHandler() != null) {
				activity.getHandler().post(new Runnable() {

					@Override
					public void run() {
						IMsgCommentView view = mMsgCommentView.get();
						if (view != null && success) {
							BaseRecyclerViewAdapter adapter = view.getAdapter();
							if (adapter != null) {
								// The adapter must be a NormalMultiTypeAdapter or the cast fails.
								// A refresh clears it first, so the first page replaces the old
								// items, while a load-more appends.
								if (refresh)
									adapter.clear();
								((NormalMultiTypeAdapter)adapter).appendList(commentList);
							}
							checkNewInfo(action);
							if (view != null) {
								if (refresh)
									view.onPulldownDataReceived(noMore);
								else
									view.onPullupDataReceived(noMore);
							}
						} else {
							if (view != null) {
								if (refresh)
									view.onPulldownDataFail();
								else
									view.onPullupDataFail();
							}
						}
					}
				});
			}
		}
	}
}
