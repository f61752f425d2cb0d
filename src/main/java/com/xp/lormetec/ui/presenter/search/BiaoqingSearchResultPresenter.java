/*
 * Drives the picture search result grid: it builds the paged search request, lays results out
 * three to a row, and opens the picture detail screen on tap. getPageData runs the request on an
 * executor thread and then posts back to the activity's handler. There it clears the list on page
 * 0, appends the page, and may insert one full-width type-9 item whose adapter position is
 * recorded in mSearchFactory. That recorded position decides whether createFooterView builds a
 * footer. The ActionListener given to the detail screen reports pingbacks, loads further pages on
 * request, and refreshes the grid on close.
 */
package com.xp.lormetec.ui.presenter.search;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.ConfigDataClient;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.PicInfoJsonClient;
import com.xp.lormetec.http.json.SearchPicInfoClient;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.SearchActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.abs.ISearchResultView;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicConstants;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.EditorPingback;
import com.xp.lormetec.view.adapter.multi.factory.SearchResultFactory;
import com.xp.lormetec.view.adapter.multi.viewholder.OnePicViewHolder;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.lang.ref.WeakReference;
import java.util.List;

public class BiaoqingSearchResultPresenter extends PeituSearchResultPresenter {

	private static final String TAG = "BiaoqingSearchResultPresenter";
	public BiaoqingSearchResultPresenter(ISearchResultView ui) {
		super(ui);
	}

	/**
	 * mOrder and mPicType stay -1 until setOrder or setPicType is called. Both go into the search
	 * URL built for every page.
	 */
	private int mOrder = -1;
	/**
	* 图片类型
	*/
	private int mPicType = -1;
	
	/**
	 * Made in createAdapter and read by getPageData and createFooterView, so createAdapter has to
	 * run before either. It records the adapter position of the inserted type-9 item.
	 */
	private SearchResultFactory mSearchFactory;
	
	private final int NO_PIC = 1;
	
	private final int NOTHING = 2;
	
	/**
	 * Picks the empty-state text in createNoContentView: NO_PIC gives the no-picture string, and
	 * any other value gives the nothing-found string.
	 */
	private int mNoContentType = NOTHING;
	
	public void setOrder(int order) {
		mOrder = order;
	}
	
	public void setPicType(int picType) {
		mPicType = picType;
	}
	@Override
	public PicInfoJsonClient buildClient(String searchWord, int searchType) {
		// searchType serves as both the search type and the channel. The URL takes mCurrentPage as
		// it stands when getPageData's worker thread calls this.
		SearchPicInfoClient client = new SearchPicInfoClient();
		client.setSearchType(searchType);
		client.setChannel(searchType);
		client.setUrl(HttpUrls.getSearchUrl(searchWord, searchType, mCurrentPage, mPicType, mOrder));
		// The URL message is built only when debug logging is on; otherwise an empty string is
		// passed.
		DebugLog.d(TAG, DebugLog.isDebug() ? ("url = " + client.getUrl()) : "");
		return client;
	}

	@Override
	public void configRecyclerView(final RecyclerView recyclerView, final RecyclerAdapterWithHF adapter) {
		recyclerView.setHasFixedSize(true);
		// Three columns, so an ordinary item takes one span of three.
		final GridLayoutManager layoutManager = new GridLayoutManager(mSearchResultRef.get().getBaseActivity(), 3);
		recyclerView.setLayoutManager(layoutManager);
		if(adapter != null){
			// 头部、尾部和类型为9的项占满一行
			layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return (adapter.d(position) ||
							adapter.e(position) || adapter.getItemViewType(position) == 9) ? layoutManager.getSpanCount() : 1;
				}
			});
			
		}
		int spacingPx = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.three_grid_margin);
		// Spacing comes from the three_grid_margin dimension and the screen width.
		recyclerView.addItemDecoration(new OnePicViewHolder.ThreeGridSpacesItemDecoration(spacingPx, ScreenUtils.screenWidth));
	}
	
	@Override
	protected ActionListener createActionListener() {
		// A new listener is made on every call; onItemClick builds a fresh one each time it opens
		// the detail screen.
		return new ActionListener() {
			
			@Override
			public void onRefresh(Callback callback) {
	            // Asks for the next page, then keeps only a weak reference to the newest callback
	            // and clears any earlier one. getPageData calls notifyCallback after a page is
	            // appended.
	            getNextPageData(mSearchResultRef.get().getBaseActivity());
	            if (null != mCallbackReference) {
	                mCallbackReference.clear();
	                mCallbackReference = null;
	            }
	            mCallbackReference = new WeakReference<Callback>(callback);
			}
			
			@Override
			public void onPingback(int pingbackType, PicInfo picProperty) {
				// A null picture reports nothing.
				if (picProperty != null) {
					// These defaults are used when the host is not a SearchActivity. The hot
					// category id and name are filled only when the word type is 1 and a category
					// is set.
					int searchWordType = 4;
					String hotCategoryName = null;
					int hotCtaegoryId = -1;
					if (mSearchResultRef.get().getBaseActivity() instanceof SearchActivity) {
						searchWordType = ((SearchActivity) mSearchResultRef.get().getBaseActivity()).getSearchWordType();
						if (searchWordType == 1) {
							ModelType modelType = ((SearchActivity) mSearchResultRef.get().getBaseActivity()).getHotSearchCategory();
							if (modelType != null) {
								hotCtaegoryId = modelType.getId();
								hotCategoryName = modelType.getName();
							}
						}
					}
					// Each handled code maps to one EditorPingback call with the same arguments.
					// PRAISE only logs, and other codes such as PING_PIC_PLAY or PING_PIC_QQ_INPUT
					// report nothing.
					switch (pingbackType) {
					case ScanDetialPicConstants.PING_PIC_MAKE: // 制作点击
						EditorPingback.reportSearchFilter(mSearchWord, picProperty.getImageSource(), searchWordType, hotCtaegoryId, hotCategoryName);
                        break;
                    case ScanDetialPicConstants.PING_PIC_PRAISE: // 主播点击
                        DebugLog.d(TAG, DebugLog.isDebug() ? "Praise" : "");
                        break;

                    case ScanDetialPicConstants.PING_PIC_SHARE: // 分享点击
						EditorPingback.reportSearchSource(mSearchWord, picProperty.getImageSource(), searchWordType, hotCtaegoryId, hotCategoryName);
                        break;
                    case ScanDetialPicConstants.PING_PIC_DOWNLOAD: // 下载点击
                    	EditorPingback.reportSearchDetail(mSearchWord, picProperty.getImageSource(), searchWordType, hotCtaegoryId, hotCategoryName);
                        break;
                    case ScanDetialPicConstants.PING_PIC_COLLECT: // 收藏点击
                    	EditorPingback.reportSearchTab(mSearchWord, picProperty.getImageSource(), searchWordType, hotCtaegoryId, hotCategoryName);
                        break;
                    case ScanDetialPicConstants.PING_PIC_MAKE_SAY: // 说句话，跳转制作页面
                        EditorPingback.reportSearchMakeSay(mSearchWord, picProperty.getImageSource(), searchWordType, hotCtaegoryId, hotCategoryName);
                        break;
                    case ScanDetialPicConstants.PING_PIC_CHANGE_WORD: // 切换字
						EditorPingback.reportSearchHistory(mSearchWord, picProperty.getImageSource(), searchWordType, hotCtaegoryId, hotCategoryName);
                        break;
                    default:
                        break;
					}
				}
			}
			
			@Override
			public void onClose() {
				// Rebinds the whole result list once the detail screen closes.
				mSearchResultRef.get().getAdapter().notifyDataSetChanged();
			}
		};
	}
	
	@Override
	public BaseRecyclerViewAdapter<?> createAdapter(BaseActivity activity) {
		mSearchFactory = new SearchResultFactory();
		mSearchFactory.setMode(8);
		BaseRecyclerViewAdapter<?> adapter = new NormalMultiTypeAdapter(activity,
				mSearchFactory);
		return adapter;
	}
	
	@Override
	public OnComplexItemClickListener createComplexItemClickListener() {
		return new OnComplexItemClickListener() {

			@Override
			public void onItemClick(int position, final int viewType, int specialId) {
				DebugLog.d(TAG, DebugLog.isDebug() ? ("searchType = " + mSearchType) : "");
				// Type 9 goes to clickShenpeitu. Type 1 opens the detail screen with the adapter's
				// whole data list and the tapped position as the selection. Any other type is
				// ignored.
				if (viewType == 9) { // 点击深配图
                    if (null != mSearchResultRef.get()) {
                        mSearchResultRef.get().clickShenpeitu();
                    }
                } else if (viewType == 1) {
					ScanDetialPicUtils.openScanDetialPicActivity(mSearchResultRef.get().getBaseFragment().getBaseActivity(),
							(List<PicInfo>) mSearchResultRef.get().getAdapter().getDataList(),
							position, mSearchResultRef.get().getBaseFragment().getPageId(), createActionListener());
                }
			}
		};
	}
	
	@Override
	protected void getPageData(final BaseActivity baseActivity, final String keyWord, final int searchType) {
		DebugLog.d(TAG, DebugLog.isDebug() ? ("getPageData page = " + mCurrentPage) : "");
		// With no network, the pull-up is cancelled and nothing is requested.
		if (!checkNetwork(mSearchResultRef.get())) {
			ISearchResultView searchResult = mSearchResultRef.get();
			if (searchResult != null) {
				searchResult.onPullupDataCancel();
			}
			// A page that could not be fetched is not counted, so mCurrentPage drops by one but
			// never below zero.
			if (mCurrentPage > 0) {
				--mCurrentPage;
			}
			return;
		}
		// The request runs on an executor thread, and its results are handled in a Runnable posted
		// to the activity's handler, so every adapter change happens there.
		ExecuteFactory.execute(new Runnable() {
			
			@Override
			public void run() {

				final SearchPicInfoClient client = (SearchPicInfoClient) buildClient(keyWord, searchType);
				client.request(true);
				// 数据回来后
				if (baseActivity != null && baseActivity.getHandler() != null) {
					baseActivity.getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							List<PicInfo> list = client.getList(searchType);
							// The view may be gone by the time the post runs; then the page is
							// discarded.
							if (mSearchResultRef.get() == null) {
								return;
							}
							BaseRecyclerViewAdapter adapter = mSearchResultRef.get().getAdapter();
							if (list != null) {
								if (mCurrentPage == 0) { // 获取到数据，然后清空并添加新的
									// On page 0 the adapter is cleared and
									// mSearchFactory.initSpecialValue runs before any new item is
									// added. Then the filters and a visit pingback are reported.
									adapter.clear();
									mSearchFactory.initSpecialValue();
									if (mOnSearchResultReceive != null) {
										mOnSearchResultReceive.onSearchResultReceived(client.initModelTypes(), client.getShowFilter(),
                                                list != null && list.size() > 0);
									}

									// Same defaults and hot-category rule as in onPingback.
									int searchWordType = 4;
									String hotCategoryName = null;
									int hotCtaegoryId = -1;
									if (mSearchResultRef.get().getBaseActivity() instanceof SearchActivity) {
										searchWordType = ((SearchActivity) mSearchResultRef.get().getBaseActivity()).getSearchWordType();
										if (searchWordType == 1) {
											ModelType modelType = ((SearchActivity) mSearchResultRef.get().getBaseActivity()).getHotSearchCategory();
											if (modelType != null) {
												hotCtaegoryId = modelType.getId();
												hotCategoryName = modelType.getName();
											}
										}
									}
									pingVisit(keyWord, list != null && list.size() > 0, searchWordType, hotCtaegoryId, hotCategoryName);
								}

								ConfigDataClient configClient = (ConfigDataClient) DataClientManager.getInstance()
										.getClient(9);
								// One full-width type-9 item is inserted only on the page index
								// that the config client reports as its template page.
								if (configClient != null && configClient.getTemplatePageIndex() == mCurrentPage) {
									// addIndex is how many items the current row still needs, so
									// the new item starts a row. With 10 items, 10 % 3 = 1 and
									// addIndex is 2, giving position 12. With 11 items addIndex is
									// 1, also giving 12. With 9 items it is 0.
									int countIndex = adapter.getItemCount() % 3;
									int addIndex = 0;
									switch (countIndex) {
									case 0:
										addIndex = 0;
										break;
									case 1:
										addIndex = 2;
										break;
									case 2:
										addIndex = 1;
										break;
									default:
										addIndex = 0;
									}
									PicInfo jpPicInfo = new PicInfo();
									jpPicInfo.setType(9);
									// A page shorter than addIndex gets the item at its end
									// instead. For example, addIndex 2 with one result puts it at
									// index 1.
									if (addIndex <= list.size()) {
										list.add(addIndex, jpPicInfo);
									} else {
										addIndex = list.size();
										list.add(jpPicInfo);
									}
									// Absolute adapter position of the inserted item, counted
									// before this page is appended. With 10 items and addIndex 2
									// it is 12.
									mSearchFactory.setSpecialValue(addIndex + adapter.getItemCount());
								}

								adapter.appendList(list);
								// The view is told that no more pages remain when the client
								// reports none. notifyCallback then reaches the callback kept by
								// onRefresh.
								mSearchResultRef.get().onPullupDataReceived(!client.getHasMore());
								notifyCallback();
							} else {
								// A null list means the request failed, and the page counter drops
								// by one. A toast appears only when results are already on screen,
								// and the view is always told of the failure.
								mCurrentPage --;
								if (adapter.getItemCount() > 0) {
									AppUtils.showToast(MakePicConfig.getConfig().getApp()
											.getString(R.string.server_is_down));
								}

								mSearchResultRef.get().onPullupDataFail();
							}
						}
					});
				}
			}
		});
	}

	@Override
	public int getPageId() {
		return 36;
	}

	@Override
	public View createFooterView(Context context, View.OnClickListener clickListener) {
		View view = null;
		DebugLog.d(TAG, DebugLog.isDebug() ? ("mSearchFactory.getSpecialValue() = " + mSearchFactory.getSpecialValue()) : "");
		// A footer is built only while the factory holds no type-9 position; otherwise null is
		// returned.
		if (mSearchFactory.getSpecialValue() == null) {
			view = View.inflate(context, R.layout.view_search_result_shenpeitu, null);
			// Full width, with a fixed height from shenpeitu_search_result_placehold_height.
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					context.getResources().getDimensionPixelSize(R.dimen.shenpeitu_search_result_placehold_height)));
			TextView goShenpeitu = (TextView) view.findViewById(R.id.tv_go_shenpeitu);
			// A null listener leaves the button without a click handler.
			if (clickListener != null) {
				goShenpeitu.setOnClickListener(clickListener);
			}
		}
		return view;
	}

	@Override
	public NoContentHolderView createNoContentView(Context context) {
		String text = context.getString(R.string.search_biaoqing_result_nothing);
		NoContentHolderView noContentHolder = NoContentHolderView.createSearchResultEmpty(context, 
				mNoContentType == NO_PIC ? context.getString(R.string.search_biaoqing_result_no_pic) : text);
		return noContentHolder;
	}

	protected void pingVisit(String searchWord, boolean hasResult, int searchWordType, int hotCategoryId, String hotCategoryName) {
		// getPageData calls this once per page-0 result; hasResult is whether that page held any
		// pictures.
		EditorPingback.reportSearchResult(searchWord, hasResult, searchWordType, hotCategoryId, hotCategoryName);
	}

	 /** 
	    * RecyclerView 滚动
	    */
	    @Override
	    public void onRecyclerViewScroll() {
	    	// Only a NormalMultiTypeAdapter can be paused, and onRecyclerViewStop lifts the pause.
	    	BaseRecyclerViewAdapter adapter = mSearchResultRef.get().getAdapter();
	    	if (adapter instanceof NormalMultiTypeAdapter) {
	    		((NormalMultiTypeAdapter) adapter).setPause(true);
	    	}
	    }

	    /** 
	    * RecyclerView 停止滚动
	    */
	    @Override
	    public void onRecyclerViewStop() {
	    	// Undoes the pause set in onRecyclerViewScroll.
	    	BaseRecyclerViewAdapter adapter = mSearchResultRef.get().getAdapter();
	    	if (adapter instanceof NormalMultiTypeAdapter) {
	    		((NormalMultiTypeAdapter) adapter).setPause(false);
	    	}
	    }
}
