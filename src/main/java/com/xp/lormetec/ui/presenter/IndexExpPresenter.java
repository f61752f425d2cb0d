/*
 * Loads two things for an index view, the top banners and a search hint. Each runs on a worker
 * thread and hands its result back through the activity's runOnUi. The view is held weakly and
 * read through getView at each use, so results that arrive after the view is gone are dropped.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.http.nclient.BannerRequestClient;
import com.xp.lormetec.local.data.SearchHotWordData;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IIndexExpView;
import com.xp.lormetec.ui.presenter.search.SearchWordInfo;
import com.xp.lormetec.util.ExecuteFactory;

import java.lang.ref.WeakReference;
import java.util.List;

public class IndexExpPresenter {
	
	private final static String TAG = "IndexExpPresenter";

	/** 接口引用 */
	private WeakReference<IIndexExpView> mIndexExpView;
	
	public IndexExpPresenter(IIndexExpView mIndexExpView) {
		this.mIndexExpView = new WeakReference<IIndexExpView>(mIndexExpView);
	}

	/**
	 * 获取顶部推荐位
	 */
	public void getExpBanners(final BaseActivity activity) {
		// A missing or finishing activity stops the load before any loading state is shown.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// The view is read here for the loading state. The callback fetches it again on the UI
		// thread, since it may be gone by then.
		final IIndexExpView iIndexExpView = getView();
		if (iIndexExpView != null) {
			iIndexExpView.showLoading();
		}
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				// banner
				final BannerRequestClient client = new BannerRequestClient();
				client.request(true);
				if (activity != null) {
					activity.runOnUi(new Runnable() {
						@Override
						public void run() {
							List<Object> retList = client.getResult();
							IIndexExpView view = getView();
							// If the view is gone or the activity is finishing, neither the
							// banners nor closeLoading reach the view, so the loading state set
							// above is not closed here.
							if (view != null && !activity.isFinishing()) {
								view.updateTopBanner(retList);
								view.closeLoading();
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * 获取搜索热词数据并设置为搜索提示
	 */
	public void getHotSearchData(final BaseActivity activity) {
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				// Hot words are filled on the worker thread and passed to the view as returned.
				final SearchWordInfo wordInfo = SearchHotWordData.fillHotWords(null);
				if (activity != null) {
					activity.runOnUi(new Runnable() {
						@Override
						public void run() {
							IIndexExpView iIndexExpView = getView();
							if (iIndexExpView != null) {
								iIndexExpView.setSearchTip(wordInfo);
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * 获取view引用
	 */
	private IIndexExpView getView() {
		// Also returns null when the reference field itself is null.
		return mIndexExpView == null ? null : mIndexExpView.get();
	}
}
