/*
 * Loads pages of items for one resource on a background executor and hands them to a weakly held
 * detail view on the activity's handler. Both refreshData and loadMore funnel into
 * getTopicStatusesData. On refresh it clears the adapter but keeps a leading TopicInfo item;
 * otherwise it appends. mLast carries the client's last id between calls, so load-more continues
 * after the last delivered page. The attention and praise methods delegate to inherited IPresenter
 * overloads.
 */
package com.xp.lormetec.ui.presenter.topic;

import com.xp.lormetec.http.json.ResourceDetailClient;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.http.json.object.TopicInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.callback.IDetailTopicView;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class DetailTopicPresenter extends IPresenter {
	/**
	 * Weak reference so the presenter does not keep a closed screen alive; every callback re-reads
	 * it and skips view work once it has been cleared.
	 */
	private WeakReference<IDetailTopicView> mIDetailTopicViewRef;

	public DetailTopicPresenter(IDetailTopicView iDetailTopicView) {
		mIDetailTopicViewRef = new WeakReference<IDetailTopicView>(
				iDetailTopicView);
	}

	/**
	 * Paging cursor, 0 until the first successful delivery, then replaced by the client's last id
	 * after each one.
	 */
	private long mLast = 0;

	/**
	 * The network request runs off the UI thread and the result is posted back to it. The refresh
	 * flag picks the first page and the pulldown callbacks, or the mLast cursor and the pullup
	 * callbacks.
	 */
	private void getTopicStatusesData(final BaseActivity activity,
			final boolean refresh, final long resourceId) {
		ExecuteFactory.execute(new Runnable() {
			public void run() {
				final ResourceDetailClient resourceClient = (ResourceDetailClient) DataClientManager
						.getInstance().getClient(50);
				// A refresh asks for the first page; mLast itself moves only on success.
				resourceClient.setLastId(refresh ? 0 : mLast);
				resourceClient.setResourceId(resourceId);
				resourceClient.request(true);
				// With no activity or handler the result is dropped, and the view gets neither a
				// success nor a failure callback.
				if (activity == null || activity.getHandler() == null) {
					return;
				}
				activity.getHandler().post(new Runnable() {
					public void run() {
						List<?> list = resourceClient.getList(1);
						IDetailTopicView iDetailTopicView = mIDetailTopicViewRef
								.get();
						// A cleared view, a failed request or a null list all count as failure,
						// and mLast is left as it was, so a retry asks for the same page.
						if (iDetailTopicView == null
								|| !resourceClient.isSuccess() || list == null) {
							if (iDetailTopicView != null) {
								if (refresh) {
									iDetailTopicView.onPulldownDataFail();
								} else {
									iDetailTopicView.onPullupDataFail();
								}
							}

							return;
						}


						BaseRecyclerViewAdapter baseRecyclerViewAdapter = iDetailTopicView
								.getAdapter();
						if (baseRecyclerViewAdapter != null) {
							if (refresh) {
								// On refresh a leading TopicInfo survives: a list of [topic, a, b]
								// becomes [topic], and the new page is appended after it.
								TopicInfo topicInfo = null;
								if (baseRecyclerViewAdapter.getDataList() != null && baseRecyclerViewAdapter.getDataList().size() > 0) {
									Object o = baseRecyclerViewAdapter.getItemPosition(0);
									if (o instanceof TopicInfo) {
										topicInfo = (TopicInfo)o;
									}
								}
								baseRecyclerViewAdapter.clear();
								if (topicInfo != null && baseRecyclerViewAdapter.getDataList() != null) {
									((SquareMultiTypeAdapter) baseRecyclerViewAdapter).getDataList().add(topicInfo);
								}
							}
							((SquareMultiTypeAdapter) baseRecyclerViewAdapter)
									.appendList((List) list);
						}
						// The argument is true when the client reports no more pages, so the view
						// can stop offering load-more.
						if (refresh) {
							iDetailTopicView.onPulldownDataReceived(!resourceClient.getHasMore());
						} else {
                            iDetailTopicView.onPullupDataReceived(resourceClient.getHasMore() ? false : true);
						}
						// Updated after the view callbacks, and also when the adapter was null.
						mLast = resourceClient.getLastId();

					}
				});
			}
		});
	}

	/**
	 * The same current view is passed as both arguments; it may be null once the view has gone.
	 */
	public void payAttention(BaseActivity activity, SquareUserInfo info) {
		payAttention(activity, info, mIDetailTopicViewRef.get(),
				mIDetailTopicViewRef.get());
	}

	public void cancelAttention(BaseActivity activity, SquareUserInfo info) {
		cancelAttention(activity, info, mIDetailTopicViewRef.get(),
				mIDetailTopicViewRef.get());
	}

	public void payPriase(BaseActivity activity, SquareInfo info) {
		payPriase(activity, info, mIDetailTopicViewRef.get(),
				mIDetailTopicViewRef.get());
	}

	public void cancelPriase(BaseActivity activity, SquareInfo info) {
		cancelPriase(activity, info, mIDetailTopicViewRef.get(),
				mIDetailTopicViewRef.get());
	}

	/**
	 * When there is no network the view gets a cancel callback and no request is made.
	 */
	public void loadMore(BaseActivity activity, long resourceId) {
		if (!checkNetwork(mIDetailTopicViewRef.get())) {
			IDetailTopicView iDetailTopicView = mIDetailTopicViewRef
					.get();
			if (iDetailTopicView != null) {
				iDetailTopicView.onPullupDataCancel();
			}
		} else {
			getTopicStatusesData(activity, false, resourceId);
		}
	}

	public void refreshData(BaseActivity activity, long resourceId) {
		if (!checkNetwork(mIDetailTopicViewRef.get())) {
			IDetailTopicView iDetailTopicView = mIDetailTopicViewRef
					.get();
			if (iDetailTopicView != null) {
				iDetailTopicView.onPulldownDataCancel();
			}
		} else {
			getTopicStatusesData(activity, true, resourceId);
		}
	}

}
