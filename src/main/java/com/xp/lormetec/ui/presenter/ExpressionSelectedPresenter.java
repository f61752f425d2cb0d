/*
 * Feeds a recommendation list to a pull-to-refresh view, plugging into BaseListPresenter through
 * getDatas. The readCache flag marks a pull-down when true and a pull-up when false, and it is
 * also passed to the client. Paging starts from a page picked once by initPage on the worker
 * thread, and each non-empty response moves recommendPage on by one on the UI thread. Empty or
 * missing results become a cancel callback when offline and a fail callback otherwise.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.json.RecommendWorksJsonClient;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.nui.presenter.BaseListPresenter;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IExpressionSelectedView;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.utils.RandomUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class ExpressionSelectedPresenter extends BaseListPresenter {

	private final String TAG = "ExpressionSelectedPresenter";

	/** 接口引用 */
	private WeakReference<IExpressionSelectedView> mExpressionSelectedView;
	/** 推荐分类页码 */
	private int recommendPage = -1;
	/** 起始页 */
	private int startPage;

	public ExpressionSelectedPresenter(IExpressionSelectedView iExpressionSelectedView) {
		super(iExpressionSelectedView);
		mExpressionSelectedView = new WeakReference<IExpressionSelectedView>(iExpressionSelectedView);
	}

	public void getRecommendWorks(final BaseActivity activity, final boolean readCache) {
		DebugLog.log(TAG, DebugLog.isDebug() ? "GetRecommendClassifys" : "");
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				// 初始化页数
				initPage();
				// 联网取数据
				final RecommendWorksJsonClient client = new RecommendWorksJsonClient();
				// recommendPage goes out as the category id and startPage as the sub id.
				client.setCategoryId(recommendPage);
				client.setSubId(startPage);
				client.setReadCache(readCache);
				client.request(true);
				if (activity != null) {
					activity.runOnUi(new Runnable() {
						@Override
						public void run() {
							DebugLog.log(TAG, DebugLog.isDebug() ? "GetRecommendClassifys client.getResultSucc()="
									+ client.isSuccess() : "");
							IExpressionSelectedView iExpressionSelectedView = mExpressionSelectedView.get();
							List lRecomendInfos = client.getList(1);
							DebugLog.log(TAG, DebugLog.isDebug() ? "GetRecommendClassifys list=" + lRecomendInfos : "");
							if (iExpressionSelectedView != null) {
								// Only the list decides the path; isSuccess is logged but never
								// checked, so an empty list is handled as a failure.
								if (lRecomendInfos != null && lRecomendInfos.size() > 0) {
									iExpressionSelectedView.addRecommendPicInfo(lRecomendInfos);
									if(readCache){
										iExpressionSelectedView.onPulldownDataReceived(!client.isHasMore());
									}else{
										iExpressionSelectedView.onPullupDataReceived(!client.isHasMore());
									}
									// Moves on only after a non-empty list; a failed or empty load
									// asks for the same page again.
									recommendPage += 1;
								} else {
									// The network state is checked only here, after the request,
									// to tell an offline cancel from a server failure.
									if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
										if (readCache) {
											iExpressionSelectedView.onPulldownDataCancel();
										} else {
											iExpressionSelectedView.onPullupDataCancel();
										}
									} else {
										if (readCache) {
											iExpressionSelectedView.onPulldownDataFail();
										} else {
											iExpressionSelectedView.onPullupDataFail();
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

	/**
	 * 初始化页数
	 */
	private void initPage() {
		// Runs on the worker thread before each request; only the first call picks a page, from
		// RandomUtils.randomInRange(100, 0), and copies it to startPage. Example: if it picks n,
		// requests go out with category n, then n+1 after each non-empty result, while the sub id
		// stays n.
		if (recommendPage == -1) {
			// 随机页号
			recommendPage = RandomUtils.randomInRange(100, 0);
			DebugLog.log(TAG, DebugLog.isDebug() ? "random page=" + recommendPage : "");
			// 起始页
			startPage = recommendPage;
		}
		DebugLog.log(TAG, DebugLog.isDebug() ? "recommendPage=" + recommendPage + ",startPage=" + startPage : "");
	}

    /**
     * 下拉刷新
     */
	@Override
	public void refreshData(BaseActivity activity) {
		// Resets only the inherited page counter; recommendPage keeps counting from its current
		// value.
		mCurrentPage = 0;
		getDatas(activity, true);
	}
    @Override
    protected void getDatas(BaseActivity activity, boolean readCache) {
        // Base-class loads all end up here, with readCache standing for a pull-down.
        getRecommendWorks(activity, readCache);
    }
}
