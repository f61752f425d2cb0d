/*
 * Fetches pages of a topic list on a background executor and appends them, on the activity's
 * handler, to the TopicListAdapter of a weakly held view. mCurrentPage counts the pages appended
 * since the last refresh and is sent as the paging value on load-more. Both public entry points
 * check the network first and send a cancel callback when it is down.
 */
package com.xp.lormetec.ui.presenter.topic;

import com.xp.lormetec.http.json.TopicListClient;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.callback.ITopicListView;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.view.adapter.TopicListAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class TopicListPresenter extends IPresenter {
	private static final String TAG = "TopicListPresenter";

	protected WeakReference<ITopicListView> mITopicListViewRef;

	public TopicListPresenter(ITopicListView iTopicListView) {
		mITopicListViewRef = new WeakReference<ITopicListView>(iTopicListView);
	}

	/**
	 * Worked example: a refresh sends 0, resets the counter and increments it to 1. The next
	 * load-more sends 1 and leaves it at 2.
	 */
	private int mCurrentPage = 0;

	private void getTopListData(final BaseActivity activity,
			final boolean refresh) {
		ExecuteFactory.execute(new Runnable() {
			public void run() {
				final TopicListClient topicListClient = (TopicListClient) DataClientManager
						.getInstance().getClient(49);

				// A refresh always asks for 0, whatever the counter holds.
				topicListClient.setTopicId(refresh ? 0 : mCurrentPage);
				topicListClient.request(true);
				// Without an activity handler the view receives no callback at all.
				if (activity == null || activity.getHandler() == null) {
					return;
				}

				activity.getHandler().post(new Runnable() {
					public void run() {
						List<?> list = topicListClient.getList(1);
						ITopicListView iTopicListView = mITopicListViewRef
								.get();
						// Failure covers a cleared view, an unsuccessful client or a null list;
						// the counter stays unchanged.
						if (iTopicListView == null
								|| !topicListClient.isSuccess() || list == null) {
							if (iTopicListView != null) {
								if (refresh) {
									iTopicListView.onPulldownDataFail();
								} else {
									iTopicListView.onPullupDataFail();
								}
							}
							return;
						}

						BaseRecyclerViewAdapter baseRecyclerViewAdapter = iTopicListView
								.getAdapter();
						// The counter advances only when an adapter took the list; with no adapter
						// the success callback still fires, but the next load-more repeats the
						// same page.
						if (baseRecyclerViewAdapter != null) {
							if (refresh) {
								baseRecyclerViewAdapter.clear();
								mCurrentPage = 0;
							}
							((TopicListAdapter) baseRecyclerViewAdapter)
									.appendList((List) list);
							mCurrentPage++;
						}
						if (iTopicListView != null) {
							if (refresh) {
								iTopicListView
										.onPulldownDataReceived(!topicListClient
												.isHasMore());
							} else {
								// True tells the view that the last page has been reached.
								iTopicListView
										.onPullupDataReceived(topicListClient
														.isHasMore() ? false
														: true);
							}
						}
					}
				});

			}
		});
	}

	/**
	 * Differs from refreshData only in the refresh flag and in which cancel callback is used.
	 */
	public void loadMore(BaseActivity activity) {
		if (!checkNetwork(mITopicListViewRef.get())) {
			ITopicListView iTopicListView = mITopicListViewRef.get();
			if (iTopicListView != null) {
				iTopicListView.onPullupDataCancel();
			}
		} else {
			getTopListData(activity, false);
		}
	}

	public void refreshData(BaseActivity activity) {
		if (!checkNetwork(mITopicListViewRef.get())) {
			ITopicListView iTopicListView = mITopicListViewRef.get();
			if (iTopicListView != null) {
				iTopicListView.onPulldownDataCancel();
			}
		} else {
			getTopListData(activity, true);
		}
	}

}
