/*
 * Loads a category list for a sort view in two stages, first from the client's cache and then from
 * the network. Both stages run their work on a worker thread and post the result to the activity's
 * handler, and they share one client object. Cached data is shown at once and the network refresh
 * then runs without a loading state. Without cached data the view shows a loading state until the
 * network result arrives.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.DefaultPageDataClient;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IExpressionSortView;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class ExpressionSortPresent {

	private WeakReference<IExpressionSortView> mExpressionSortView;

	public ExpressionSortPresent(IExpressionSortView iExpressionSortView) {
		this.mExpressionSortView = new WeakReference<IExpressionSortView>(iExpressionSortView);
	}

	/**
	 * 先从本地加载表情分类数据列表
	 */
	public void getFirstClassifysFromLocal(final BaseActivity activity) {
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				// This client is handed on to getFirstClassifysOnNet, so the network request
				// refreshes the same instance that loaded the cache.
				final DefaultPageDataClient client = (DefaultPageDataClient) DataClientManager.getInstance().getClient(
						64);
				client.loadFromCache();
				if (activity != null && activity.getHandler() != null) {
					activity.getHandler().post(new Runnable() {
						@Override
						public void run() {
							IExpressionSortView iExpressionSortView = mExpressionSortView.get();
							List classifyinfo = client.getList(1);
							if (iExpressionSortView != null && classifyinfo != null && classifyinfo.size() > 0) {
								// Passing hasData true means a later network failure leaves the
								// cached list in place with no error callback.
								iExpressionSortView.showSortInfo(classifyinfo);
								// 本地有数据 联网刷新
								getFirstClassifysOnNet(activity, client, true);
							} else {
								// If the view has gone, no network request is started.
								if (iExpressionSortView != null) {
									iExpressionSortView.showLoading();
									getFirstClassifysOnNet(activity, client, false);
								}
							}
						}
					});
				}
			}
		});
	}

	/**
	 * 请求表情分类数据
	 * 
	 * @param hasData
	 *            本地是否已有数据
	 */
	public void getFirstClassifysOnNet(final BaseActivity activity, final DefaultPageDataClient client,
			final boolean hasData) {
		ExecuteFactory.execute(new Runnable() {

			@Override
			public void run() {
				if (client != null) {
					// A null client skips the request, and the UI step below then does nothing.
					client.request(true);
				}
				if (activity != null && activity.getHandler() != null) {
					activity.getHandler().post(new Runnable() {
						@Override
						public void run() {
							IExpressionSortView iExpressionSortView = mExpressionSortView.get();
							if (iExpressionSortView != null && client != null) {
								iExpressionSortView.closeLoading();
								// isSuccess alone decides here. When it is false and cached
								// data was shown, the view keeps that data and gets no callback,
								// apart from closeLoading.
								if (client.isSuccess()) {
									iExpressionSortView.showSortInfo(client.getList(1));
									// Always passes true, so the view is told no further pages
									// exist.
									iExpressionSortView.onPulldownDataReceived(true);
								} else {
									if (!hasData) {
										// With no cached list, the network state decides: fail
										// when connected, cancel when offline.
										if (HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
											iExpressionSortView.onPulldownDataFail();
										} else {
											iExpressionSortView.onPulldownDataCancel();
										}
									}
								}
							}
						}
					});

				}
			}
		});
	}
}
