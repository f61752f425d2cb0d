/*
 * Runs a keyword search with two optional filters and shows the results in two places: a child
 * result fragment, and a horizontal header strip of up to five related packages above it. goSearch
 * resets the filters, hides the header and buttons, registers mOnSearchResultReceive and passes
 * the keyword to the child. The child reports back through that callback, which decides what
 * becomes visible. Filter groups come from the config client. In each group, the first entry
 * flagged canSearch is the current choice; it labels a button and supplies the order or picture
 * type. Choosing in the popup re-runs the same keyword.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.http.json.ConfigDataClient;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.SearchActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.ISearchResult;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.ui.presenter.search.SearchWordInfo;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.PopupWindowUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.tugele.utils.stat.EditorPingback;
import com.xp.tugele.utils.stat.ExpPackagePingback;
import com.xp.tugele.utils.stat.PicPackagePingback;
import com.xp.lormetec.view.adapter.multi.factory.SearchResultFactory;
import com.xp.lormetec.widget.view.widget.SearchResultChooseGroupView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewSearchResultFragment extends BaseFragment implements ISearchResult{
	private static final String FRAGMENT_TYPE = "fragment_type";
	private static final String TAG = "SearchResultFragment";
	private TextView mTVHeaderName, mTVClass0, mTVClass1;
	private NormalMultiTypeAdapter mAdapter;
	private RecyclerView mRVBiaoqingbao;
	private FrameLayout mFLHeader;
	/**
	 * A value of -1 means no filter. initSearchChooseClass resets both to -1, and getPicTypeOrder
	 * refills them from the flagged entries.
	 */
	private int mPicType = -1, mOrder = -1;
	private SearchResultFragment mSearchResultFragment;
	/**
	 * Group 0 drives the order button (mTVClass0) and group 1 the picture-type button (mTVClass1).
	 * Groups past index 1 are never shown.
	 */
	private List<List<SearchWordInfo>> mChooseClassLists;
	private PopupWindow mChoosePopwin;
	private final int MAX_PIC_IN_HEADER = 4;
	private final int MAX_PACKAGE_IN_HEADER = 5;
	public interface OnSearchResultReceive{
		void onSearchResultReceived(List<?> result,boolean isFirstLoad,boolean showHeader);
		boolean hasBiaoqingbaoResult();
	}
	private OnSearchResultReceive mOnSearchResultReceive = new OnSearchResultReceive() {

		@Override
		public void onSearchResultReceived(List<?> result,boolean isFirstLoad,boolean showHeader) {
			// The filter buttons appear only on the first load of a search, only when groups exist
			// and only when the child asks for a header. Any later load hides them.
			if(isFirstLoad&&hasChooseClassInfo()&&showHeader){
				setClassVisible(View.VISIBLE);
			}else{
				setClassVisible(View.GONE);
			}
			if (result != null && result.size() > 0) {
				mFLHeader.setVisibility(View.VISIBLE);
				showHeader(result);
			} else {
				// A null or empty result clears the strip so packages from an earlier keyword do
				// not linger. Hiding the header also makes hasBiaoqingbaoResult report false.
				mAdapter.clear();
				mAdapter.notifyDataSetChanged();
				mFLHeader.setVisibility(View.GONE);
			}
		}

		@Override
		public boolean hasBiaoqingbaoResult() {
			return mFLHeader.getVisibility()==View.VISIBLE;
		}
	};

	public NewSearchResultFragment() {
		super();
	}

	public static NewSearchResultFragment createNewSearchResultFragment(int fragmentType) {
		NewSearchResultFragment fragment = new NewSearchResultFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(FRAGMENT_TYPE, fragmentType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflaterFromLayout(inflater, container);
	}
	@Override
	public BaseActivity getBaseActivity() {
		return mContext != null ? (BaseActivity) mContext : null;
	}
	private View inflaterFromLayout(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_search_result, container, false);
		mFLHeader = (FrameLayout) view.findViewById(R.id.fl_result_header);
		// Relies on the arguments set by createNewSearchResultFragment; if the type key is
		// missing, the type falls back to 2.
		mSearchResultFragment = SearchResultFragment.createSearchResultFragment(getArguments().getInt(FRAGMENT_TYPE, 2));
		mRVBiaoqingbao = (RecyclerView) view.findViewById(R.id.rv_relate_biaoqingbao);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRVBiaoqingbao.setLayoutManager(layoutManager);
		mRVBiaoqingbao.addItemDecoration(new ItemSpacingDecoration(MakePicConfig.getConfig().getApp().getResources()
				.getDimensionPixelSize(R.dimen.search_hot_item_tag_left_margin)));

		mTVHeaderName = (TextView) view.findViewById(R.id.tv_header_name);
		mTVClass0 = (TextView) view.findViewById(R.id.tv_class_2);
		mTVClass0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickChoose(0, R.string.search_result_choose_order_title);
			}
		});
		mTVClass1 = (TextView) view.findViewById(R.id.tv_class_1);
		mTVClass1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickChoose(1, R.string.search_result_choose_class_title);
			}
		});
		initChooseClassList(mContext);
		return view;
	}

	private void clickChoose(int index, int titleRes) {
		closeChoose();
		// Any open popup is dismissed first, so only one exists at a time. An index past the
		// loaded groups opens nothing.
		if (mChooseClassLists.size() > index) {
			mChoosePopwin = PopupWindowUtils.createSearchResultPopup(mContext, mChooseClassLists.get(index),
					new SearchResultChooseGroupView.OnWordChooseListener() {

						@Override
						public void onWordChoose(SearchWordInfo data, int type, String word) {
							// Type -2 only closes the popup. Any other choice relabels the
							// buttons, reads the newly flagged entries into mOrder and mPicType,
							// and searches the same keyword again.
							if (type==-2){
								closeChoose();
							}else {
								closeChoose();
								setTVClass();
								getPicTypeOrder();
								goSearch(mSearchResultFragment.getKeyWord(), mPicType, mOrder);
							}
						}
					}, titleRes);
			// The cast expects the host activity to be a SearchActivity, whose root view anchors
			// the popup at the top.
			PopupWindowUtils.showPopupAtLocation(getBaseActivity(), mChoosePopwin, ((SearchActivity) mContext)
					.getRootView(), Gravity.TOP, 0, 0);
		}
	}

	private void closeChoose() {
		// The reference is cleared only when the helper reports a dismissal.
		if (PopupWindowUtils.dismissPopup(getBaseActivity(), mChoosePopwin)) {
			mChoosePopwin = null;
		}
	}

	private void initChooseClassList(Context context) {
		// Groups are fetched only while none are loaded, so goSearch can call this on every search
		// without fetching again.
		if ((mChooseClassLists == null || mChooseClassLists.size() == 0)) {
			mChooseClassLists = ((ConfigDataClient) DataClientManager.getInstance().getClient(9))
					.getSearchWordGroups();
			// An empty list hides both buttons. A null or non-empty list goes to setTVClass, which
			// hides each button that has no group.
			if (mChooseClassLists != null && mChooseClassLists.size() == 0) {
				setClassVisible(View.GONE);
			} else {
				setTVClass();
			}
		}

	}

	private boolean hasChooseClassInfo() {
		return mChooseClassLists != null && mChooseClassLists.size() > 0;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((BaseActivity) mContext).addFragment(mSearchResultFragment, R.id.fl_search_result);
		mAdapter = new NormalMultiTypeAdapter(mContext, new SearchResultFactory());
		mRVBiaoqingbao.setAdapter(mAdapter);
		mAdapter.setOnComplexItemClickListener(new OnComplexItemClickListener() {

			@Override
			public void onItemClick(int position, int viewType, int extra) {
				// This is set before either branch runs, so both the picture viewer and the
				// package page see 36.
				ExpPackagePingback.firstPage = 36;
				if (viewType == 7) {
					List<PicInfo> infos = new ArrayList<PicInfo>();
					// The adapter data is copied into a new PicInfo list, and each element is cast
					// to PicInfo on the way.
					for (Iterator iterator = mAdapter.getDataList().iterator(); iterator.hasNext();) {
						PicInfo picInfo = (PicInfo) iterator.next();
						infos.add(picInfo);
					}
					ScanDetialPicUtils.openScanDetialPicActivity(getBaseActivity(), infos, position,getPageId(), new ActionListener() {

						@Override
						public void onRefresh(Callback callback) {
						}

						@Override
						public void onPingback(int type, PicInfo picInfo) {
							if (picInfo != null) {
								int searchType;
								int wordType = -1;
								String wordName = null;
								// Inside SearchActivity, the search type comes from the activity,
								// and the hot-search category id and name are added only for type
								// 1. Any other host reports type 4 with wordType -1 and no name.
								if (getBaseActivity()instanceof SearchActivity) {
									searchType = ((SearchActivity) getBaseActivity()).getSearchWordType();
									if (searchType == 1) {
										ModelType hotSearchCategory = ((SearchActivity) getBaseActivity()).getHotSearchCategory();
										if (hotSearchCategory != null) {
											wordType = hotSearchCategory.getId();
											wordName = hotSearchCategory.getName();
										}
									}
								}else {
									searchType = 4;
								}
								String keyword = mSearchResultFragment.getKeyWord();
								// Each pingback type maps to one report call; types not listed
								// here send nothing.
								switch (type) {
								case 74:
									EditorPingback.reportSearchHistory(keyword, picInfo.getImageSource(), searchType,
											wordType, wordName);
									break;
								case 10:
									PicPackagePingback.reportPicPackage(36, 98, picInfo.getPath(),
											33, 36, -1, -1L, null, -1L, null);
									break;
								case 75:
									EditorPingback.reportSearchSuggest(keyword, picInfo.getImageSource(), searchType,
											wordType, wordName);
									break;
								case 5:
									EditorPingback.reportSearchFilter(keyword, picInfo.getImageSource(), searchType,
											wordType, wordName);
									break;
								case 3:
									EditorPingback.reportSearchSource(keyword, picInfo.getImageSource(), searchType,
											wordType, wordName);
									break;
								case 2:
									EditorPingback.reportSearchTab(keyword, picInfo.getImageSource(), searchType,
											wordType, wordName);
									break;
								case 1:
									EditorPingback.reportSearchDetail(keyword, picInfo.getImageSource(), searchType,
											wordType, wordName);
									break;
								}
							}
						}

						@Override
						public void onClose() {
						}
					});
				}else {
					// Any view type other than 7 is cast to a package, and its detail page opens
					// with that package's module, id, title and cover.
					ExpPackageInfo info = (ExpPackageInfo) mAdapter.getItemPosition(position);
					IPresenter.openExpPackageDetialActivity(getBaseActivity(), info.getModule(),
							86, info.getId(), info.getTitle(), info.getCover(), false);
				}
			}
		});
	}

	private void showHeader(List<?> result) {
		if (result == null || result.size() == 0) {
			return;
		}
		mAdapter.clear();
		mTVHeaderName.setText(mContext.getString(R.string.search_hot_item_biaoqingbao_tag));
		List resultList = result;
		// Only the first five results are kept, copied out of subList so the adapter holds its own
		// list. For example, 8 results show items 0 to 4.
		if (result.size() > MAX_PACKAGE_IN_HEADER) {
			resultList = new ArrayList<Object>(result.subList(0, MAX_PACKAGE_IN_HEADER));
		}
		mAdapter.appendList(resultList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void goSearch(String keyword) {
		initChooseClassList(mContext);
		// A new keyword starts unfiltered: each group's first entry becomes the choice, and both
		// values go back to -1.
		initSearchChooseClass();
		goSearch(keyword, mPicType, mOrder);
	}

	public void goSearch(String keyword, int picType, int order) {
		// The header and buttons stay hidden until the child reports results through the callback
		// registered on the next line.
		mFLHeader.setVisibility(View.GONE);
		setClassVisible(View.GONE);
		mSearchResultFragment.setOnSearchResultReceive(mOnSearchResultReceive);
		mSearchResultFragment.goSearch(keyword, picType, order);
	}

	private void setClassVisible(int visibility) {
		ViewUtils.setVisibilityIfChanged(mTVClass1, visibility);
		ViewUtils.setVisibilityIfChanged(mTVClass0, visibility);
	}

	private void initSearchChooseClass() {
		if (mChooseClassLists != null) {
			for (List<SearchWordInfo> list : mChooseClassLists) {
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						// Exactly one entry per group, the first, ends up flagged; setTVClass and
						// getPicTypeOrder then pick it up.
						if (i == 0) {
							list.get(i).setCanSearch(true);
						} else {
							list.get(i).setCanSearch(false);
						}
					}
				}
			}
		}
		mPicType = -1;
		mOrder = -1;
		setTVClass();
	}

	private void setTVClass() {
		if (mChooseClassLists != null && mChooseClassLists.size() > 0) {
			mTVClass0.setVisibility(View.VISIBLE);
			setTVClass(mChooseClassLists.get(0), mTVClass0);
		} else {
			mTVClass0.setVisibility(View.GONE);
		}
		if (mChooseClassLists != null && mChooseClassLists.size() > 1) {
			mTVClass1.setVisibility(View.VISIBLE);
			setTVClass(mChooseClassLists.get(1), mTVClass1);
		} else {
			mTVClass1.setVisibility(View.GONE);
		}
	}

	private void setTVClass(List<SearchWordInfo> infos, TextView tv) {
		if (infos != null) {
			for (SearchWordInfo searchWordInfo : infos) {
				// The loop stops at the first flagged entry. An empty word leaves the button's
				// earlier text in place.
				if (searchWordInfo != null && (searchWordInfo.isCanSearch())) {
					if (tv != null && !StringUtils.isEmpty(searchWordInfo.getmSearchWord())) {
						tv.setText(searchWordInfo.getmSearchWord());
					}
					break;
				}
			}
		}
	}

	private void getPicTypeOrder() {
		if (mChooseClassLists != null) {
			if (mChooseClassLists.size() > 0) {
				List<SearchWordInfo> infos = mChooseClassLists.get(0);
				// If no entry is flagged, mOrder keeps its previous value; for example, right
				// after a reset it stays -1. The same holds for mPicType below.
				for (SearchWordInfo searchWordInfo : infos) {
					if (searchWordInfo.isCanSearch()) {
						mOrder = searchWordInfo.getmSearchWordType();
						break;
					}
				}
			}
			if (mChooseClassLists.size() > 1) {
				List<SearchWordInfo> infos = mChooseClassLists.get(1);
				for (SearchWordInfo searchWordInfo : infos) {
					if (searchWordInfo.isCanSearch()) {
						mPicType = searchWordInfo.getmSearchWordType();
						break;
					}
				}
			}
		}
	}

	/**
	 * Adds the given pixel spacing between items in the horizontal header strip.
	 */
	private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

		private int spacing;

		public ItemSpacingDecoration(int spacing) {
			this.spacing = spacing;
		}

		/**
		 * Only the left edge is ever offset, and only under a LinearLayoutManager; with any other
		 * manager all four sides stay 0.
		 */
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

			// Every item except the first one gets a left spacing
			outRect.set(parent.getLayoutManager() instanceof LinearLayoutManager
					? ((LinearLayoutManager) parent.getLayoutManager()).getPosition(view) == 0 ? 0 : spacing : 0, 0, 0, 0);
		}
	}

}
