/*
 * Loads one category's pictures into a detail list page by page. On a refresh it also records the
 * category's total, layout and favourite state, and any related categories. refreshData and
 * loadMore check the network with this class's own checkNetwork, then getDetailData requests on an
 * ExecuteFactory worker and posts the result to the activity's handler. mCurrentPage counts the
 * pages appended since the last successful refresh and is sent as the next page to load. isUpdata
 * is passed as the client's filter flag on every request.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.PicListClient;
import com.xp.lormetec.http.json.object.IndexBarItem;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.callback.IDetailCategoryListView;
import com.xp.lormetec.ui.callback.abs.INonetworkHandler;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.view.adapter.OfficialExpPackageDetailAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OfficialExpPackageDetailPresenter {

	/**
	 * Example: a successful refresh sets this to 1, so the next loadMore requests page 1 and then
	 * raises it to 2. It changes only when the view's adapter is present.
	 */
	private int mCurrentPage;
	private WeakReference<IDetailCategoryListView> mIDetailCategoryListViewRef;
	/**
	 * total and layout are updated only by a successful refresh with an adapter present, and stay
	 * 0 until then.
	 */
	private int total = 0;
	private int layout = 0;
	private boolean isUpdata;
	public OfficialExpPackageDetailPresenter(IDetailCategoryListView frag) {
		mCurrentPage = 0;
		mIDetailCategoryListViewRef = new WeakReference<IDetailCategoryListView>(
				frag);
	}

	public void refreshData(final BaseActivity activity,final long id) {
		if (!checkNetwork(mIDetailCategoryListViewRef.get())) {
			IDetailCategoryListView view = mIDetailCategoryListViewRef.get();
			if (null != view) {
				// With no network, a refresh reports a pull-down cancel rather than a failure.
				view.onPulldownDataCancel();
			}
			return;
		}
		getDetailData(activity, id, true);
	}

	public void loadMore(BaseActivity activity,final long id) {
		if (!checkNetwork(mIDetailCategoryListViewRef.get())) {
			IDetailCategoryListView view = mIDetailCategoryListViewRef.get();
			if (null != view) {
				view.onPullupDataCancel();
			}
			return;
		}
		getDetailData(activity, id, false);
	}

	public int getTotal() {
		return total;
	}
	public int getLayout(){
		return layout;
	}
	private void getDetailData(final BaseActivity activity, final long id,
			final boolean refresh) {
		ExecuteFactory.execute(new Runnable() {

			@Override
			public void run() {

				final PicListClient picListClient = (PicListClient) DataClientManager
						.getInstance().getClient(57);
				// The page counter is what this client receives through setSortType. A refresh
				// asks for page 0; the counter restarts only when that page arrives.
				picListClient.setSortType(refresh ? 0 : mCurrentPage);
				picListClient.setCategoryId(id);
				picListClient.setFilterFlag(isUpdata);
				picListClient.request(true);
				if (activity == null || activity.getHandler() == null) {
					return;
				}
				activity.getHandler().post(new Runnable() {

					@Override
					public void run() {

						// The raw casts let the client's list be handed to the adapter without a
						// generic type check.
						List<SquareInfo> rList = (List) picListClient.getList(1);
						IDetailCategoryListView view = mIDetailCategoryListViewRef
								.get();
						if (view == null || !picListClient.isSuccess()
								|| rList == null) {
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
							//刷新数据，使用clear方法，加更多时，直接添加数据
							if (refresh) {
								total = picListClient.getTotal();
								layout = picListClient.getLayout();
								ArrayList<IndexBarItem> list = picListClient.getRelatedCategories();
								// Related categories are forwarded only when non-empty, so an
								// empty or null list leaves whatever the view showed before.
								if(list != null && list.size() > 0){
									view.onRelatedClassifysDataReceived(list);
								}
								adapter.clear();
								// Reset to 0 here and incremented just below, so after any
								// successful refresh the counter is 1.
								mCurrentPage = 0;
							}
							((OfficialExpPackageDetailAdapter) adapter)
									.appendList((List) rList);
							mCurrentPage++;
						}
						if (null != view) {
							if (refresh) {
								view.onPulldownDataReceived(!picListClient
										.getHasMore());
								// The favourite state is pushed only on a refresh, not on
								// loadMore.
								view.isFav(picListClient.getFavorite());
							} else {
								view.onPullupDataReceived(!picListClient
										.getHasMore() ? true : false);
							}
						}
					}
				});

			}

		});

	}


	/**
	 * Returns false when the app has no connection. If the view's adapter is empty, it shows a
	 * full no-network page, and if the adapter has items it shows a dialog, so loaded content
	 * stays visible. With no view or adapter it only returns false.
	 */
	protected boolean checkNetwork(INonetworkHandler view) {
		boolean isNet = true;
		if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
			if (isNet && null != view) {
				BaseRecyclerViewAdapter adapter = view.getAdapter();
				if (null != adapter) {
					if (adapter.getItemCount() == 0) {
						view.showNonetworkPage();
					} else {
						view.showNonetworkDialog();
					}
				}
			}
			isNet = false;
		}
		return isNet;
	}

	/**
	 * Takes effect on the next request, because each worker run reads isUpdata when it sets the
	 * filter flag.
	 */
	public void setUpdata(boolean isUpdata) {
		this.isUpdata =  isUpdata;
	}
}
