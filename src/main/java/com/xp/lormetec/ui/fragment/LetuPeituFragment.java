/*
 * Shows a vertical list of hot picture categories with pull-to-refresh and load-more paging. A
 * pull or a load-more calls refreshData. On page 0 it also requests tag data for mPeituTypeView.
 * It then fetches the category JSON on an ExecuteFactory thread and posts the UI work of
 * onJsonDataReceived to the activity's handler. mCurrentPage and mAllCount are shared by the
 * handlers and that posted work: they decide whether the adapter is cleared, whether the retry
 * holder replaces the list and whether load-more stays enabled. Item taps open a detail screen,
 * and taps inside an item open the picture viewer or a share dialog.
 */
package com.xp.lormetec.ui.fragment;

import vendor.android.widget.notice.popup.ImageCacheStore;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.event.UnreadCountManager;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.HotPicCategoryDataClient;
import com.xp.lormetec.http.json.BaseJsonDataClient;
import com.xp.lormetec.http.json.object.HotPicCategory;
import com.xp.lormetec.http.json.object.TagItem;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SortInfo;
import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.DetialPicActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.OnRecyclerViewItemClickListener;
import com.xp.lormetec.ui.adapter.OnRecyclerViewItemInItemClickListener;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.ui.request.GetPengyouquanClassRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.ImagePingback;
import com.xp.tugele.utils.stat.PicturePingback;
import com.xp.lormetec.utils.ShareDialogUtils;
import com.xp.lormetec.view.adapter.PeituHotListAdapter;
import com.xp.lormetec.widget.view.NoContentHolderView;
import com.xp.lormetec.widget.view.PeituTypeView;
import com.xp.lormetec.widget.view.widget.ShareHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LetuPeituFragment extends BaseRefreshRecyclerFragment {
	private static final String TAG = "LetuPeituFragment";
	/**
	 * Set to 0 by the refresh handler and raised by one per successful append; while it is 0,
	 * refreshData also fetches tag data and the response clears the adapter first.
	 */
	protected AtomicInteger mCurrentPage = new AtomicInteger(0);
	private PeituTypeView mPeituTypeView;
	/**
	 * Holds the server total from getTotal until appendData succeeds, when it becomes the
	 * adapter's item count; onJsonDataReceived compares it with that count to decide on load-more.
	 */
	private int mAllCount = 0;
	protected BaseJsonDataClient<?> mJsonDataClient;
	protected boolean isSelected = false;
	@Override
	protected void initAadapter(Context context) {
		mAdapter = new PeituHotListAdapter(context);
		mAdapter.setOnRecyclerViewListener(new OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(int position, View view) {
				DebugLog.log(TAG, "item psotion = " + position);
				// The whole category goes in as a Serializable beside its type, name and id, so
				// HotPicCategory has to stay Serializable for this call to compile.
				Bundle bundle = new Bundle();
				int realPosition = mFrameAdapter.c(position);
				HotPicCategory category = (HotPicCategory) mAdapter.getItemPosition(realPosition);
				bundle.putInt("category_type", category.getType());
				bundle.putString("category_name", category.getName());
				bundle.putInt("category_id", category.getId());
				bundle.putSerializable("hot_pic_list", category);
				bundle.putInt("is_peitu_tag_pic", 3);
				bundle.putInt("is_category_or_hot", 2);
				((BaseActivity) mContext).openActivity(DetialPicActivity.class, bundle);
				((BaseActivity) mContext).overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
				PicturePingback.reportPicRecommend(category.getId());
			}
		});
		((PeituHotListAdapter)mAdapter).setInItemClickListener(new OnRecyclerViewItemInItemClickListener() {
			@Override
			public void onItemInItemClick(int position, int itemPosition, View view) {
				// 256 marks the share button inside an item
				if(itemPosition == 256){
					shareHot(position, 0);
				} else {
					// Any inner index other than 256 is taken as the index of a picture in the
					// category's shown pictures and passed to the viewer as its start position.
					int realPosition = mFrameAdapter.c(position);
					DebugLog.log(TAG, "position = " + position + ", realPosition = " + realPosition + ", itemPosition = " + itemPosition);
					HotPicCategory category = (HotPicCategory) mAdapter.getItemPosition(realPosition);
					// Kept in a field because the ActionListener below reads mId when its
					// pingbacks fire, so they report the category opened most recently.
					mId = category.getId();
					List<PicInfo> realList = category.getShowPics();
					ScanDetialPicUtils.openScanDetialPicActivity(getBaseActivity(), realList, itemPosition, getPageId(), 
							new ActionListener() {
								@Override
								public void onRefresh(Callback callback) {
									
								}
								@Override
								public void onPingback(int picturePingbackId, PicInfo info) {
									// A null info or an id other than 1, 2, 3 or 5 reports
									// nothing; id 5 also stamps this fragment's page id on the
									// info before reporting it.
									if(info != null){
										switch(picturePingbackId){
										case 1:
											PicturePingback.reportPicRecommendFive(mId);
											break;
										case 2:
											PicturePingback.reportPicRecommendSix(mId);
											break;
										case 3:
											PicturePingback.reportPicRecommendSeven(mId);
											break;
										case 5:
											info.setPageId(getPageId());
											ImagePingback.reportUserCode(getPageId());
											break;
										default:
											break;
										}
									}
								}
								@Override
								public void onClose() {
								}
					});
					notifyListener(true, 0);
				}
			}
		});
		((PeituHotListAdapter)mAdapter).setImageViewList(mShowImageViewList);
		// Both click listeners above read mFrameAdapter only when a click happens, so it just has
		// to exist before the first tap.
		mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
	}

	protected void configPersonalView(){
		mRVType.setHasFixedSize(true);
		// The list width is the screen width minus this padding on both sides, e.g. a 1080 px
		// screen with 24 px padding gives 1032 px.
		int paddingLeft = mContext.getResources().getDimensionPixelSize(R.dimen.view_peitu_hot_item_padding);
		((PeituHotListAdapter)mAdapter).setListWidth(ScreenUtils.screenWidth - paddingLeft*2);
		// Re-applies the current flag, which starts a refresh only if the fragment is selected and
		// the list is still empty.
		setIsSelected(isSelected);
	}
	@Override
	protected void configRecyclerView(RecyclerView view) {
		// Also builds mRLChanged, a full-size overlay on mFLAll padded down by the top bar height,
		// which showTopNotify uses as the parent of its notice; mPeituTypeView is created here
		// too, so this must run before any response arrives.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRVType.setLayoutManager(linearLayoutManager);
		mRLChanged = new RelativeLayout(mContext);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mRLChanged.setLayoutParams(layoutParams);
		int topBarHeigthPadding = mContext.getResources().getDimensionPixelSize(R.dimen.top_bar_item_height);
		mRLChanged.setPadding(0, topBarHeigthPadding, 0, 0);
		mFLAll.addView(mRLChanged);
		ptrClassicFrameLayout.setHeaderToChanged(1);
		mPeituTypeView = new PeituTypeView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPeituTypeView.setLayoutParams(params);
		mPeituTypeView.setImageList(mShowImageViewList);
	}

	/**
	 * Shows the no-network dialog only when there is no connection and the context is an
	 * AppBaseActivity; in every other case it does nothing.
	 */
	public static void checkNetwork(Context context){
		if (!HttpUtils.isNetworkConnected(context) && context != null) {
			if (context instanceof AppBaseActivity) {
				((AppBaseActivity) context).createNoNetworkDailog();
			}
		}
	}
	private NoContentHolderView mNoSearchResultView = null;

	/**
	 * A subclass may swap the client, but appendData casts it to HotPicCategoryDataClient, so a
	 * different type would throw ClassCastException unless appendData is overridden as well.
	 */
	protected void initJsonClient(){
		mJsonDataClient = new HotPicCategoryDataClient();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The client and view setup come first because setIsSelected(true) at the end may start a
		// refresh, and that refresh needs mJsonDataClient and mPeituTypeView.
		super.onActivityCreated(savedInstanceState);
		DebugLog.log(TAG, "onActivityCreated");
		initJsonClient();
		configPersonalView();
		ptrClassicFrameLayout.setPtrHandler(new com.chanven.commonpulltorefresh.a_2() {
			@Override
			public void a(PtrFrameLayout frame) {
				Log.i(TAG, "onRefreshBegin");
				// isFirstRefresh turns false only when a refresh starts after data has loaded. For
				// example, the first pull sees page 0 and total 0 and leaves it true; a later pull
				// after one page loaded clears it.
				if (isFirstRefresh) {
					if (mCurrentPage.get() != 0 || mAllCount != 0) {
						isFirstRefresh = false;
					}
				}
				// Resetting the page makes the coming response clear the adapter, and it makes
				// refreshData fetch the tag data again.
				mCurrentPage.set(0);
				mAllCount = 0;
				refreshData();
				pingbackHere(8);
			}
		});
		
		// Load-more leaves mCurrentPage as it is, so refreshData skips the tag request and the
		// response is appended after the existing items.
		ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.a_2() {
			@Override
			public void a() {
				Log.i(TAG, "loadMore");
				pingbackHere(8);
				refreshData();
			}
		});
		setIsSelected(true);
	}
	
	@Override
	public void setIsSelected(boolean isSelected){
		this.isSelected = isSelected;
		// Refreshes on selection only when the adapter exists and has no items, so switching back
		// to a filled list does not reload it.
		if(this.isSelected && mAdapter != null && mAdapter.getItemCount() == 0){
			beginRefresh();
		}
	}
	
	private int mId;
	
	
	private void removeErrorView(){
		if (mNoSearchResultView != null) {
			mFrameAdapter.c(mNoSearchResultView);
		}
	}
	

	
	@Override
	public int getPageId() {
		// Fixed page id, passed to the picture viewer and stamped on pingback infos and user-code
		// reports.
		return 39;
	}
	
	protected boolean isFirstRefresh = true;
	protected int mRequestCount = 0;
	protected String mIDs = null;
	protected void refreshData() {
		// mRequestCount stays 0 until isFirstRefresh turns false, then it counts every later call.
		if (isFirstRefresh) {
			mRequestCount = 0;
		} else {
			mRequestCount++;
		}
		if (mCurrentPage.get() == 0) {
			getClassData();
		}
		ExecuteFactory.execute(new Runnable() {
			
			@Override
			public void run() {
				// onJsonDataReceived runs on this worker thread right after request returns, so it
				// reads whatever the client holds at that point.
				mJsonDataClient.setUrl(HttpUrls.HOT_PIC_CATEGORY_URL);
				mJsonDataClient.request(true);
				onJsonDataReceived();
			}
		});
	}

	public void onJsonDataReceived() {
		DebugLog.log(TAG, "onJsonDataReceived");
		// Without a context or a handler nothing is posted, so the list, the page counter and the
		// refresh state are left unchanged.
		if(mContext != null && ((BaseActivity)mContext).getHandler() != null){
			((BaseActivity)mContext).getHandler().post(new Runnable() {
				@Override
				public void run() {
					mAllCount = mJsonDataClient.getTotal();
					endRefresh();
					// The adapter is cleared only on page 0, so a load-more keeps the earlier
					// items.
					if (mCurrentPage.get() == 0) {
						mAdapter.clear();
					}
					if (appendData()) {
						mCurrentPage.getAndIncrement();
						removeErrorView();
						mFrameAdapter.g(View.VISIBLE);
					} else {
						// A failure on the first page replaces the list with a holder whose
						// message depends on connectivity, and tapping it retries through
						// beginRefresh; a failure on a later page leaves the list as it is.
						if (mCurrentPage.get() == 0) {
							removeErrorView();
							if (!HttpUtils.isNetworkConnected(mContext)) {
								mNoSearchResultView = NoContentHolderView.createByType(mContext, R.string.no_network_connected);
							} else {
								mNoSearchResultView = NoContentHolderView.createByType(mContext, R.string.server_not_ready);
							}
							mNoSearchResultView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
								@Override
								public void onAction() {
									beginRefresh();
								}
							});
							mFrameAdapter.a(mNoSearchResultView);
							mFrameAdapter.g(View.GONE);
							removeHeaders();
						}
					}

					if (ptrClassicFrameLayout != null) {
						ptrClassicFrameLayout.b(true);
						// When appendData has just succeeded, mAllCount equals the item count and
						// this first branch runs; after a failed append mAllCount keeps the server
						// total from getTotal.
						if (mAllCount == mAdapter.getItemCount()) {
							DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), true);
							ptrClassicFrameLayout.setLoadMoreEnable(false);
						} else {
							ptrClassicFrameLayout.setLoadMoreEnable(true);
						}
					}
				}
			});
		}
	}
	
	
	private void getClassData() {
		// If the first result can't be cast to a list, categoryList stays null and updateHotList
		// receives null; a failed request changes nothing.
		GetPengyouquanClassRequest request = (GetPengyouquanClassRequest) RequestClientFactory.createRequestClient(40);
		request.setRequestHandler(new RequestHandler() {

			@Override
			public void onHandlerSucc(Object... objects) {
				List<TagItem> categoryList = null;
				try {
					categoryList = (List<TagItem>) objects[0];
				} catch (Exception e) {
					
				}
				mPeituTypeView.updateHotList(categoryList);
			}

			@Override
			public void onHandlerFail(Object... objects) {

			}
		});
		request.getJsonData(false);
	}
	
	/**
	 * Returns true only when the client has a non-empty list and the adapter accepts it. On page 0
	 * it also passes mPeituTypeView to mFrameAdapter when b reports false for it. It clears the
	 * "statusCount_-1" unread counter, so checkNeedUpdate won't refresh again until that count
	 * rises.
	 */
	protected boolean appendData() {
		HotPicCategoryDataClient dataClient = (HotPicCategoryDataClient) mJsonDataClient;
		List list = dataClient.getList(0);
		if (list != null && list.size() > 0) {
			DebugLog.log(TAG, "list.size = " + list.size());
			if (((PeituHotListAdapter) mAdapter).appendList(list)) {
				DebugLog.log(TAG, DebugLog.isDebug() ? "mFrameAdapter head size = " + mFrameAdapter.a() : "");
				if (mCurrentPage.get() == 0) {
					if (!mFrameAdapter.b(mPeituTypeView)) {
						mFrameAdapter.a(mPeituTypeView);
					}
				}
				mAllCount = mAdapter.getItemCount();
				mPeituTypeView.showRecommendTitle();
				ptrClassicFrameLayout.c();
				UnreadCountManager.getInstance().clearCount("statusCount_-1");
				return true;
			}
		}
		return false;
	}
	
	protected void removeHeaders(){
		// The null check and the b check keep this a no-op before configRecyclerView has run or
		// when mFrameAdapter.b reports false for the type view.
		if(mPeituTypeView != null && mFrameAdapter.b(mPeituTypeView)){
			mFrameAdapter.c(mPeituTypeView);
		}
	}
	
	public Integer getCurrentTagId() {
		// Returns null when no sort info is set or when converting its sort id to an Integer
		// throws.
		if (mSortInfo != null) {
			DebugLog.log(TAG, DebugLog.isDebug() ? "mSortInfo.getSortId() = " + mSortInfo.getSortId() : "");
			try {
				return Integer.valueOf(mSortInfo.getSortId());
			} catch (Exception e) {
			}
		}
		return null;
	}

	private SortInfo mSortInfo;

	public void setSortInfo(SortInfo sortInfo) {
		mSortInfo = sortInfo;
	}
	
	private boolean mIsFirstLoad = true;
	
	/**
	 * Joins the adapter's category ids with commas in list order, e.g. ids 5, 9 and 12 give
	 * "5,9,12"; it returns an empty string when there is no adapter or no item.
	 */
	protected String getIDdes() {
		String des = "";
		if (mAdapter != null) {
			int count = mAdapter.getItemCount();
			for (int i = 0; i < count; i++) {
				HotPicCategory category = (HotPicCategory) mAdapter.getItemPosition(i);
				if (i == 0) {
					des += category.getId();
				} else {
					des += "," + category.getId();
				}
			}
		}
		return des;
	}

	public void pingbackHere(final int eventId){
		// Only event 8, sent on every refresh and load-more, clears mIsFirstLoad.
		if(mIsFirstLoad && eventId == 8){
			mIsFirstLoad = false;
		}
		ExecuteFactory.execute(new Runnable() {
			
			@Override
			public void run() {
			}
		});
	}
	/**
	 * Gives up silently on a position outside the adapter or on a category with no shown ids, and
	 * shows a toast when the category is null. The shared picture is always the first shown id.
	 */
	protected void shareHot(int position, final int icon){
		int realPosition = mFrameAdapter.c(position);
		if(realPosition < 0 || realPosition >= mAdapter.getItemCount()){
			return;
		}
		final HotPicCategory category = (HotPicCategory) mAdapter.getItemPosition(realPosition);
		if(category == null){
			if(mContext != null){
				AppUtils.showToast(mContext.getString(R.string.no_network_connected_toast));
			}
			return;
		}
		mCategoryId = category.getId();
		pingbackHere(9);
		String text = null;
		// A non-blank description is used as the share text; otherwise
		// DetialPicActivity.setShareContent supplies a default for the given icon.
		if (category.getDescription() != null && category.getDescription().trim().length() > 0) {
			text = category.getDescription();
		} else {
			text = DetialPicActivity.setShareContent(mContext, icon);
		}
		
		DebugLog.log(TAG, DebugLog.isDebug() ? "text = " + text : "");
		if(category.getShowIdArray() == null || category.getShowIdArray().length <= 0){
			return;
		}
		String imageUrl = null;
		int picId = category.getShowIdArray()[0];
		PicInfo info = category.findPicById(picId);
		if(info != null){
			// The local path comes from the disk cache and may be null when the image is not
			// cached; the remote path is passed alongside it.
			imageUrl = mImageLoader.getLocalPathFromDiskCache(info.getPath());
			String picUrl = info.getPath();
			String title = category.getName();
			long id = category.getId();
			final String url = HttpUrls.getShareUrl(icon, 1, id);
			shareHotPeitu(title, text, imageUrl, picUrl, url);
			
		}
	}

	/**
	 * The fifth argument carries the page link built by HttpUrls.getShareUrl in shareHot, and it
	 * is passed to the share dialog as its url.
	 */
	protected void shareHotPeitu(String title, String text, String imagePath, String picUrl, String thumbUrl) {
		String url;
		url = thumbUrl;
		DebugLog.log(TAG, "url = " + url);
		ShareHelper shareHelper = ShareDialogUtils.createShareChooseListener(mContext, title, text, imagePath, picUrl, url);
		ShareDialogUtils.showShareDialog(mContext, shareHelper);
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.log(TAG, "onResume");
	}
	public View getRootView() {
		return mFLAll;
	}
	protected void endRefresh() {
		DebugLog.log(TAG, "endRefresh = " + SystemClock.uptimeMillis());
		if (ptrClassicFrameLayout != null) {
			// On page 0 it re-enables load-more and calls setFootView with false; on later pages
			// it shows the change notice.
			if (mCurrentPage.get() == 0) {
				ptrClassicFrameLayout.g();
				ptrClassicFrameLayout.setLoadMoreEnable(true);
				DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), false);
			} else {
				showTopNotify();
			}
		}
	}
	
	public void checkNeedUpdate(){
		// Refreshes only when the list already has items and the unread counter that appendData
		// clears is positive.
		if(mAdapter != null && mAdapter.getItemCount() > 0 && UnreadCountManager.getInstance().getCount("statusCount_-1") > 0){
			beginRefresh();
		}
	}
	
	public void beginRefresh() {
		// Nothing happens when the context is not a BaseActivity or has no handler; otherwise the
		// refresh is posted with a 250 ms delay.
		if(mContext != null && mContext instanceof BaseActivity){
			if (((BaseActivity) mContext).getHandler() != null) {
				((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
					public void run() {
						ptrClassicFrameLayout.a(true);
					}
				}, 250);
			}
		}
	}
	private boolean isClickChangeView = false;
	public void showTopNotify() {
		// After the notice has been tapped once, isClickChangeView stays true and the notice is
		// not shown again for this fragment. The notice view is inflated once and reused.
		if (!isClickChangeView) {
			if (mChangeView == null) {
				mChangeView = View.inflate(mContext, R.layout.view_bottom_changed, null);
				mChangeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						isClickChangeView = true;
						mRVType.scrollToPosition(0);
						beginRefresh();
						ImageCacheStore.cancelAll();
					}
				});
			}
			// Any notice still on screen is cancelled first, so at most one from this fragment
			// shows in mRLChanged.
			ImageCacheStore.cancelAll();
			ImageCacheStore.make((BaseActivity) mContext, mChangeView, mRLChanged).show();
		}
	}
	private View mChangeView;
	protected RelativeLayout mRLChanged;
	protected int mCategoryId;
	
	
	@Override
	public void showGoTop() {
		super.showGoTop();
		// Dismisses the change notice whenever the go-to-top control is shown.
		ImageCacheStore.cancelAll();
	}
	@Override
	public void postUpdate() {
		super.postUpdate();
		// The type view sits outside mAdapter, so it needs its own refresh here and in
		// updateImage.
		if(mPeituTypeView != null){
			mPeituTypeView.refreshAdapter();
		}
	}	
	
	@Override
	public void updateImage() {
		super.updateImage();
		if(mPeituTypeView != null){
			mPeituTypeView.refreshAdapter();
		}
	}
}
