package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.event.UnreadCountManager;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.SquareInfoJsonClient;
import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.http.json.object.SortInfo;
import com.xp.lormetec.ui.request.NewSquareDataRequest;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IBiaoqingSquareView;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.tugele.utils.stat.RefreshPingback;
import com.xp.tugele.utils.stat.TopicPingback;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;

import java.util.List;

/**
 * Square list presenter that keeps no cached first page, so addCacheData returns null. Paging up
 * and refreshing share the mMin/mMax cursor window.
 */
public class LeastPublishPresenter extends SquareRecommandPresenter {
	
	private final String TAG = "LeastPublishPresenter";
	
	public LeastPublishPresenter(IBiaoqingSquareView view) {
		super(view);
	}
	
	@Override
	public List<BaseSquareInfo> addCacheData() {
		return null;
	}

	@Override
	public void loadMore(final BaseActivity activity, long cursor) {
		// With no network the pull-up spinner is cancelled at once and no request is sent.
		if (!checkNetwork(mBiaoqingSquareViewRef.get())) {
			IBiaoqingSquareView view = mBiaoqingSquareViewRef.get();
			if (view != null) {
				view.onPullupDataCancel();
			}
			return;
		}
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				final SquareInfoJsonClient squareClient = (SquareInfoJsonClient) DataClientManager.getInstance()
						.getClient(36);
				squareClient.setDirection(2);
				squareClient.setMaxCursor(mMax);
				squareClient.setMinCursor(mMin);
				// Page size 0 is kept only when the view is already gone; otherwise the per-tag
				// count below replaces it.
				squareClient.setPageSize(0);
				if (mBiaoqingSquareViewRef.get() != null) {
					squareClient.setChannel(mBiaoqingSquareViewRef.get().getTagId());
					squareClient.setPageSize((int) getCount(mBiaoqingSquareViewRef.get().getTagId()));
				}
				// The request blocks this worker thread. Results reach the UI thread through the
				// activity's handler and are dropped if the activity or its handler is gone.
				squareClient.request(true);
				if (activity == null || activity.getHandler() == null) {
					return;
				}
				activity.getHandler().post(new Runnable() {
					@Override
					public void run() {
						List<BaseSquareInfo> list = squareClient.getList(1);
						IBiaoqingSquareView view = mBiaoqingSquareViewRef.get();
						if (squareClient.isSuccess() && list != null) {
							setCountAdd();
							SquareMultiTypeAdapter adapter = (SquareMultiTypeAdapter) mBiaoqingSquareViewRef.get().getAdapter();
							if (adapter != null) {
								adapter.appendList(list);
							}
							// Cursors move only after a successful response, so a failed page is
							// retried with the same window.
							updateMin(squareClient.getMinCursor(), 1);
							updateMax(squareClient.getMaxCursor(), 1);
							if (view != null) {
								// The argument means "no more data", the inverse of getHasMore.
								view.onPullupDataReceived(!squareClient.getHasMore());
							}

						} else {
							if (view != null) {
								view.onPullupDataFail();
							}
						}
					}
				});
			}
		});
	}

	@Override
	public void refreshData(final BaseActivity activity, final boolean isPullDown, final int refreshSource) {
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				final SquareInfoJsonClient squareClient = (SquareInfoJsonClient) DataClientManager.getInstance()
				        .getClient(36);
				squareClient.setDirection(1);
				squareClient.setMaxCursor(mMax);
				squareClient.setMinCursor(mMin);
				
				 squareClient.setCacheEnabled(true);
				// This page size survives only if the view is gone; a live view overrides it with
				// getCount.
				if (isFirstRefresh) {
					squareClient.setPageSize(1);
				} else {
					squareClient.setPageSize(0);
				}
				if (mBiaoqingSquareViewRef.get() != null) {
					squareClient.setChannel(mBiaoqingSquareViewRef.get().getTagId());
					squareClient.setPageSize((int) getCount(mBiaoqingSquareViewRef.get().getTagId()));
				}
				squareClient.request(true);
				if (activity == null || activity.getHandler() == null) {
					return;
				}
				activity.getHandler().post(new Runnable() {
					@Override
					public void run() {
						List<BaseSquareInfo> list = squareClient.getList(1);
						IBiaoqingSquareView view = mBiaoqingSquareViewRef.get();
						if (squareClient.isSuccess() && list != null) {
							setCountAdd();
							SquareMultiTypeAdapter adapter = (SquareMultiTypeAdapter) mBiaoqingSquareViewRef
							        .get().getAdapter();
							mBiaoqingSquareViewRef.get().setNewCount(list.size());
							if (adapter != null) {
								// An empty result keeps the current list on screen instead of
								// clearing it.
								if (list.size() > 0) {
									adapter.clear();
									adapter.appendList(list);
								}
								// isFirstRefresh is cleared only when an adapter exists, and the
								// first refresh is never reported as a refresh type.
								if(isFirstRefresh){
									isFirstRefresh = false;
								}else{
									if(isPullDown){
										RefreshPingback
										.reportRefreshType(3,mBiaoqingSquareViewRef.get().getTagId());
									}else{
										RefreshPingback
										.reportRefreshType(1,mBiaoqingSquareViewRef.get().getTagId());
									}
									if(4 == refreshSource){
										TopicPingback.reportTopicRefreshType(14);
									}
								}
							}
							updateMin(squareClient.getMinCursor(), 1);
							updateMax(squareClient.getMaxCursor(), 1);
							if (mBiaoqingSquareViewRef.get() != null) {
								SortInfo sortInfo = mBiaoqingSquareViewRef.get().getSortInfo();
								if (sortInfo != null) {
									// Special sort types also reset the shared statusCount, not
									// just their per-sort key.
									if (sortInfo.isSpecialType()) {
										UnreadCountManager.getInstance().resetCount("statusCount");
									}
									UnreadCountManager.getInstance().resetCount(
											"statusCount_" + sortInfo.getSortId());
									UnreadCountManager.getInstance().refreshByKey("mainActivitySquare");
								}
							}
							// This must run after updateMax so NewSquareDataRequest gets the widened
							// upper cursor.
							NewSquareDataRequest.get().setMax(mMax);
							if (view != null) {
								view.onPulldownDataReceived(!squareClient.getHasMore());
							}

						} else {
							if (view != null) {
								// A failure with no network is shown as a cancel, not as an error.
								if (!checkNetwork(mBiaoqingSquareViewRef.get())) {
									view.onPulldownDataCancel();
								} else {
									view.onPulldownDataFail();
								}
							}
						}
					}
				});
			}
		});
	}

}
