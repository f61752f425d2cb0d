/*
 * Loads pages of a list for a pull-to-refresh view and starts an upload of a picture list.
 * refreshData and loadMore first check the network, then hand off to getWorkWallsData, which runs
 * the request on a worker thread and posts the result to the activity's handler, where the adapter
 * is filled and the view is told whether more pages remain. The worker thread reads mCurrentPage,
 * toUid, isPublic and pageType as request parameters, while mCurrentPage is only advanced on the
 * handler thread after a page is appended. The view is held weakly, so every callback checks it
 * first.
 */
package com.xp.lormetec.ui.presenter;

import android.os.AsyncTask;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.ExpPackageListClient;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.callback.IListPullView;
import com.xp.lormetec.ui.callback.abs.IPublishSquareHandler;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class ExpPackageListPresenter extends IPresenter {
	/**
	 * Next page to request; set to 0 by a successful refresh, then raised by one per appended
	 * page. Example: after a refresh and two loadMore calls it is 3.
	 */
	private int mCurrentPage = 0;
	private WeakReference<IListPullView> mIListPullViewRef;
	/**
	 * Sent as the sort id of each request; -1 until setIsPublic is called.
	 */
	private int isPublic = -1;
	private String toUid;
	private int pageType;
	/**
	 * Last upload started by uploadExps, kept so that a second upload is refused while this one
	 * runs.
	 */
	protected ExpPackageActivityPresenter.UploadTask mUploadTask;

	public ExpPackageListPresenter(IListPullView iListPullView, int type) {
		this.mIListPullViewRef = new WeakReference<IListPullView>(iListPullView);
		this.pageType = type;
	}

	/**
	 * 获取工坊数据
	 * 
	 * @param pulldown
	 *            是否是下拉刷新
	 */
	private void getWorkWallsData(final BaseActivity activity, final boolean pulldown) {
		ExecuteFactory.execute(new Runnable() {

			@Override
			public void run() {
				final ExpPackageListClient expPackageListClient = (ExpPackageListClient) DataClientManager
						.getInstance().getClient(84);
				// A pull-down always asks for page 0 but leaves mCurrentPage untouched here; it is
				// reset only once the response succeeds, so a failed refresh keeps the old paging
				// position.
				int page = mCurrentPage;
				if (pulldown) {
					page = 0;
				}
				expPackageListClient.setPage(page);
				expPackageListClient.setKeyword(toUid);
				expPackageListClient.setSortId(isPublic);
				expPackageListClient.setType(pageType);
				expPackageListClient.request(true);
				// When the activity or its handler is missing, the result is not posted and the
				// view gets no callback at all.
				if (activity != null && activity.getHandler() != null) {
					activity.getHandler().post(new Runnable() {

						@Override
						public void run() {
							final List<PicInfo> pics = (List) expPackageListClient.getList(1);
							IListPullView iListPullView = mIListPullViewRef.get();
							// A response counts only when the view still exists, the client
							// reports success and the list is non-null; an empty list still takes
							// the success path.
							if (iListPullView != null && expPackageListClient.isSuccess() && pics != null) {
								BaseRecyclerViewAdapter mAdapter = iListPullView.getAdapter();
								if (mAdapter != null) {
									if (pulldown) {
										mAdapter.clear();
										mCurrentPage = 0;
										// 清空为新数据，但是默认条目应该还在，填加一个表情包的条目到集合顶部
										if (pageType == 4 || pageType == 6) {
											ExpPackageInfo infoForListTop = new ExpPackageInfo();
											((NormalMultiTypeAdapter)mAdapter).getDataList().add(infoForListTop);
										}
									}
									((NormalMultiTypeAdapter) mAdapter).appendList((List) pics);
									// Advanced only when an adapter was there to take the page.
									mCurrentPage += 1;
								}
								if (pulldown) {
									// hasMore is inverted because the view callbacks take a
									// no-more-data flag.
									iListPullView.onPulldownDataReceived(!expPackageListClient.hasMore());
								} else {
									iListPullView.onPullupDataReceived(!expPackageListClient.hasMore());
								}
							} else {
								if (iListPullView != null) {
									if (pulldown) {
										iListPullView.onPulldownDataFail();
									} else {
										iListPullView.onPullupDataFail();
									}
								}
							}
						}
					});
				}
			}
		});
	}

	public boolean isUpLoadTaskRunning() {
		// A task that is pending or finished counts as not running, so only an executing task
		// blocks a new upload.
		return mUploadTask != null && mUploadTask.getStatus() == AsyncTask.Status.RUNNING;
	}

	public void loadMore(BaseActivity activity) {
		// Without a network the view gets a cancel callback and no request is made.
		if (!checkNetwork(mIListPullViewRef.get())) {
			IListPullView iListPullView = mIListPullViewRef.get();
			if (iListPullView != null) {
				iListPullView.onPullupDataCancel();
			}
			return;
		}
		getWorkWallsData(activity, false);
	}

	public void refreshData(BaseActivity activity) {
		// Same network gate as loadMore, ending in the pull-down cancel callback.
		if (!checkNetwork(mIListPullViewRef.get())) {
			IListPullView iListPullView = mIListPullViewRef.get();
			if (iListPullView != null) {
				iListPullView.onPulldownDataCancel();
			}
			return;
		}
		getWorkWallsData(activity, true);
	}

	/**
	 * 设置isPublic看是此功能是否公开
	 */
	public void setIsPublic(int isPublic) {
		this.isPublic = isPublic;
	}

	public void setToUid(String toUid) {
		this.toUid = toUid;
	}

	/**
	 * 上传表情list
	 */
	public void uploadExps(AppBaseActivity activity, IPublishSquareHandler hanlder, long groudId,
			List<PicInfo> expAndMakedPicInfos) {
		// The toast is the only feedback when offline; no task is created.
		if (!HttpUtils.isNetworkConnected(activity)) { // 网络问题
			AppUtils.showToast(activity.getString(R.string.no_network_connected_toast));
			return;
		}

		if(isUpLoadTaskRunning()){
			return;
		}
		mUploadTask = new ExpPackageActivityPresenter.UploadTask(activity, hanlder, groudId, expAndMakedPicInfos);

		mUploadTask.execute();
	}
}
