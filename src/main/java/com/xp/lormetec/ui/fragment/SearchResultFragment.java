/*
 * Shows one kind of search result in a pull-to-refresh list, with the kind fixed by the integer
 * type stored in the fragment arguments. onActivityCreated turns that type into a presenter and a
 * search type, then hands the presenter any keyword set earlier; adapter creation and recycler
 * setup both call into that presenter, so it must exist before they run. A search clears the list,
 * stores the keyword and posts a refresh. The pull and load-more handlers ask the presenter for
 * the first or next page, and the presenter reports back through the onPullupData callbacks, which
 * set the footer, end marker and no-content header.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.lormetec.apt.Navigator;
import com.xp.lormetec.R;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.callback.abs.ISearchResultView;
import com.xp.lormetec.ui.presenter.search.BiaoqingSearchResultPresenter;
import com.xp.lormetec.ui.presenter.search.ISearchResultPresenter;
import com.xp.lormetec.ui.presenter.search.PeituSearchResultPresenter;
import com.xp.lormetec.ui.presenter.search.SpecialBiaoqingSearchResultPresenter;
import com.xp.lormetec.ui.presenter.search.UserSearchResultPresenter;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.tugele.utils.stat.AppLaunchPingback;
import com.xp.tugele.utils.stat.PicturePingback;
import com.xp.lormetec.view.adapter.PeituPicAdapter;
import com.xp.lormetec.view.adapter.PersonalFansAdapter;
import com.xp.lormetec.widget.view.NoContentHolderView;

public class SearchResultFragment extends com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment
		implements ISearchResultView {
	private static final String TAG = "SearchResultFragment";
	private static final String FRAGMENT_TYPE = "fragment_type";

	protected NoContentHolderView mHeaderView;
	private View mFooterView;
	private View mRoundBottomView;

	private ISearchResultPresenter mSearchResultPresenter;
	private String mKeyWord;

	/**
	 * The type is read back in onActivityCreated, so it must be set before the fragment's activity
	 * is created; createSearchResultPresenter lists the values it recognises.
	 */
	public static SearchResultFragment createSearchResultFragment(int type) {
		SearchResultFragment f = new SearchResultFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(FRAGMENT_TYPE, type);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * Type 1 gives the Peitu presenter, 2 Biaoqing, 3 User and 4 the special Biaoqing presenter;
	 * any other value falls back to Biaoqing, the same as the argument default of 2.
	 */
	private static ISearchResultPresenter createSearchResultPresenter(ISearchResultView iSearchResultView, int type) {
		ISearchResultPresenter presenter;
		switch (type) {
		case 1:
			presenter = new PeituSearchResultPresenter(iSearchResultView);
			break;
		case 2:
			presenter = new BiaoqingSearchResultPresenter(iSearchResultView);
			break;
		case 3:
			presenter = new UserSearchResultPresenter(iSearchResultView);
			break;
		case 4:
			presenter = new SpecialBiaoqingSearchResultPresenter(iSearchResultView);
			break;
		default:
			presenter = new BiaoqingSearchResultPresenter(iSearchResultView);
			break;

		}

		return presenter;
	}

	// maps the fragment type to the search type; other types are passed through unchanged
	private static int getSearchType(int fragmentType) {
		int type;

		switch (fragmentType) {

		// Example: type 4 uses its own presenter but searches with type 1, as type 2 does, while
		// type 3 keeps 3.
		case 1:
			type = 0;
			break;
		case 2:
			type = 1;
			break;
		case 4:
			type = 1;
			break;
		default:
			type = fragmentType;
			break;

		}

		return type;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// With no stored type, the default 2 yields the Biaoqing presenter and search type 1.
		// mKeyWord is passed here because setKeyWord skips the presenter while it is still null.
		int type = getArguments().getInt(FRAGMENT_TYPE, 2);
		mSearchResultPresenter = createSearchResultPresenter(this, type);
		mSearchResultPresenter.setSearchType(getSearchType(type));
		mSearchResultPresenter.setSearchWord(mKeyWord);
		super.onActivityCreated(savedInstanceState);
		// Dragging calls onRecyclerViewScroll and reaching idle calls onRecyclerViewStop; the
		// settling state between them triggers neither.
		mOnScrollListener = new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					mSearchResultPresenter.onRecyclerViewScroll();
				} else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					mSearchResultPresenter.onRecyclerViewStop();
				}

			}

		};
		// Load more starts off and is only switched on by onPullupDataReceived when more pages
		// remain.
		ptrClassicFrameLayout.setLoadMoreEnable(false);
		ptrClassicFrameLayout.setPtrHandler(new com.chanven.commonpulltorefresh.a_2() {

			@Override
			public void a(PtrFrameLayout frame) {
				mSearchResultPresenter.getFirstPageData((BaseActivity) mContext);
			}
		});
		ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.a_2() {

			@Override
			public void a() {
				mSearchResultPresenter.getNextPageData((BaseActivity) mContext);
			}
		});

	}

	@Override
	protected void configRecyclerView(RecyclerView mRecyclerView) {
		mSearchResultPresenter.configRecyclerView(mRecyclerView, mFrameAdapter);

	}

	@Override
	protected void initAadapter(Context context) {
		// Only the three adapter classes below get the shown image list and the presenter's click
		// listener; any other adapter the presenter returns is wrapped without them.
		mAdapter = mSearchResultPresenter.createAdapter((BaseActivity) mContext);
		if (mAdapter instanceof PersonalFansAdapter) {
			((PersonalFansAdapter) mAdapter).setImageViewList(mShowImageViewList);
			((PersonalFansAdapter) mAdapter).setOnItemClickListener(mSearchResultPresenter.createComplexItemClickListener());
		} else if (mAdapter instanceof PeituPicAdapter) {
			((PeituPicAdapter) mAdapter).setImageViewList(mShowImageViewList);
			((PeituPicAdapter) mAdapter).setOnItemClickListener(mSearchResultPresenter.createComplexItemClickListener());
		} else if (mAdapter instanceof NormalMultiTypeAdapter) {
			((NormalMultiTypeAdapter) mAdapter).setList(mShowImageViewList);
			((NormalMultiTypeAdapter) mAdapter).setOnComplexItemClickListener(mSearchResultPresenter.createComplexItemClickListener());

		}
		// mFrameAdapter is assigned only here, so configRecyclerView hands the presenter null if
		// it runs before this method.
		mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);

	}

	public String getKeyWord() {
		return mKeyWord;
	}

	/**
	 * The form SearchResultActivity uses, with a search type: 0 (pictures to match) gives the
	 * Peitu list, any other the Biaoqing list, as createSearchResultFragment(1 or 2) would.
	 */
	public void setType(int searchType) {
		Bundle bundle = new Bundle();
		bundle.putInt(FRAGMENT_TYPE, searchType == 0 ? 1 : 2);
		setArguments(bundle);
	}

	/** Searches the current keyword again from the start. */
	public void reSearch() {
		goSearch(mKeyWord);
	}

	/**
	 * Before onActivityCreated the keyword is only stored; onActivityCreated then passes it to the
	 * presenter.
	 */
	public void setKeyWord(String keyWord) {
		mKeyWord = keyWord;
		if (mSearchResultPresenter != null) {
			mSearchResultPresenter.setSearchWord(mKeyWord);
		}
	}

	@Override
	public void goSearch(String keyWord) {
		clearResult();
		setKeyWord(keyWord);
		beginRefresh();

	}

	/**
	 * hot and status become the picture type and order only for a BiaoqingSearchResultPresenter;
	 * for other presenters they are ignored and the search runs like goSearch(keyWord).
	 */
	public void goSearch(String keyWord, int hot, int status) {
		clearResult();
		setKeyWord(keyWord);
		if (mSearchResultPresenter instanceof BiaoqingSearchResultPresenter) {
			((BiaoqingSearchResultPresenter) mSearchResultPresenter).setPicType(hot);
			((BiaoqingSearchResultPresenter) mSearchResultPresenter).setOrder(status);
		}
		beginRefresh();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden == false) {
			pingPeituResult();
		}
	}

	private void pingPeituResult() {
		// Matches the exact class name, so unlike instanceof a subclass of
		// PeituSearchResultPresenter would not report; the report is sent each time the fragment
		// is shown again.
		if (mSearchResultPresenter.getClass().getName().equals(PeituSearchResultPresenter.class.getName())) {
			PicturePingback.reportPicShare();
		}
	}

	/**
	 * Posting with zero delay runs the layout call on a later pass of the activity handler instead
	 * of inline; with no context or handler nothing happens.
	 */
	public void beginRefresh() {
		if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
			((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
				public void run() {
					ptrClassicFrameLayout.a(true);
				}
			}, 0);
		}
	}

	@Override
	public void onPullupDataReceived(boolean isFinish) {
		disablePullDown();
		if (mSearchResultPresenter.isLoadFirstPage()) {
			ptrClassicFrameLayout.g();
		} else {
			ptrClassicFrameLayout.b(true);
		}
		if (mContext != null) {
			DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), true, mContext.getString(R.string.click_to_load_more));
			// When the last page has arrived, load more is disabled, the footer reads load
			// complete, and the presenter's footer plus a rounded bottom placeholder are appended;
			// otherwise load more stays on and any presenter footer is removed.
			if (isFinish) {
				ptrClassicFrameLayout.setLoadMoreEnable(false);
				DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), false, mContext.getString(R.string.cube_ptr_load_complete));
			} else {
				ptrClassicFrameLayout.setLoadMoreEnable(true);
				DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), true, mContext.getString(R.string.click_to_load_more));
			}
			// The presenter's no-content view is only installed while the adapter is still empty;
			// see addHeadView.
			addHeadView(mSearchResultPresenter.createNoContentView(mContext));
			DebugLog.log(TAG, DebugLog.isDebug() ? "isFinish = " + isFinish : "");
			if (isFinish) {
				addFooterView();
				addRoundRectBottom();
			} else {
				removeFooterView();
			}
		}
	}

	@Override
	public void onPullupDataCancel() {
		disablePullDown();
		if (mAdapter.getItemCount() > 0) {
			ptrClassicFrameLayout.b(true);
		} else {
			ptrClassicFrameLayout.g();
		}
	}

	@Override
	public void onPullupDataFail() {
		disablePullDown();
		if (mAdapter.getItemCount() > 0) {
			ptrClassicFrameLayout.b(true);
		} else {
			ptrClassicFrameLayout.g();
			// With nothing shown, a server-not-ready header is added, and addHeadView gives that
			// type a retry action that refreshes again.
			if (mContext != null)
				addHeadView(NoContentHolderView.createByType(mContext, R.string.server_not_ready));
		}
	}

	private void addFooterView() {
		// Removing first also clears mFooterView, so each call asks the presenter for a fresh
		// footer whose click opens Shenpeitu; a null footer from the presenter means none is
		// added.
		removeFooterView();
		if (mFooterView == null) {
			mFooterView = mSearchResultPresenter.createFooterView(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickShenpeitu();
				}
			});
			DebugLog.log(TAG, DebugLog.isDebug() ? "mFooterView = " + mFooterView : "");
			if (mFooterView == null) {
				return;
			}
		}
		if (mFooterView != null) {
			mFrameAdapter.d(mFooterView);
		}

	}

	private void removeFooterView() {
		if (mFooterView != null) {
			mFrameAdapter.e(mFooterView);
			mFooterView = null;
		}
	}

	private void addRoundRectBottom() {
		// The placeholder is built and added once; later calls, including after clearResult, leave
		// it as it is.
		if (mRoundBottomView == null) {
			mRoundBottomView = ViewUtils.createPlaceholderView(mContext, Color.WHITE, DensityUtils.dp2px(8.0F),
					DensityUtils.dp2px(12.0F));
			if (!mFrameAdapter.b(mRoundBottomView)) {
				mFrameAdapter.d(mRoundBottomView);
			}

		}

	}

	protected void addHeadView(NoContentHolderView view) {
		// The current header is removed when the list has items or a new view is given; a null
		// view on an empty list keeps it. Example: an empty adapter with a view installs it and
		// hides the first view in the frame adapter's c() list, while any other case makes that
		// view visible again.
		if (mAdapter.getItemCount() > 0 || view != null) {
			removeHeadView();
		}
		if (mAdapter.getItemCount() == 0 && view != null) {
			mHeaderView = view;
			// Only the no-network and server-not-ready headers get an action, which removes the
			// header and starts a fresh refresh.
			if (mHeaderView.getType() == R.string.no_network_connected || mHeaderView.getType() == R.string.server_not_ready) {
				mHeaderView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {

					@Override
					public void onAction() {
						removeHeadView();

						beginRefresh();
					}
				});
			}
			mFrameAdapter.a(view);
			if (mFrameAdapter.d() > 0) {
				mFrameAdapter.c().get(0).setVisibility(View.GONE);
			}
		} else {
			if (mFrameAdapter.d() > 0) {
				mFrameAdapter.c().get(0).setVisibility(View.VISIBLE);
			}
		}
	}

	private void removeHeadView() {
		if (mHeaderView != null) {
			mFrameAdapter.c(mHeaderView);
		}
	}

	@Override
	public int getPageId() {
		return mSearchResultPresenter.getPageId();
	}

	@Override
	public BaseActivity getBaseActivity() {
		if (mContext != null) {
			return (BaseActivity) mContext;
		}
		return null;
	}

	@Override
	public void showToast(String message) {

	}

	@Override
	public void showNonetworkPage() {
		if (mContext != null)
			addHeadView(NoContentHolderView.createByType(mContext, R.string.no_network_connected));

	}

	@Override
	public void showNonetworkDialog() {

	}

	@Override
	public BaseFragment getBaseFragment() {
		return this;
	}

	@Override
	public void clickShenpeitu() {
		// Opens the Shenpeitu route and records a launch pingback; reached from the footer built
		// in addFooterView.
		Navigator.open(getBaseActivity(), "/home/shenpeitu");
		AppLaunchPingback.reportLaunchSecond();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleans up the shared SquareInfoCache singleton whenever this fragment is destroyed.
		SquareInfoCache.getInstance().cleanup();
	}

	public void clearResult() {
		// Removes header and footer and empties the adapter; the adapter check lets this run
		// before initAadapter, and the footer text is reset to blank.
		removeHeadView();
		removeFooterView();
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
			DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), false, "");
		}

	}

	public void setOnSearchResultReceive(NewSearchResultFragment.OnSearchResultReceive onSearchResultReceive) {
		// Dereferences the presenter, so this can only be called after onActivityCreated.
		mSearchResultPresenter.setOnSearchResultReceive(onSearchResultReceive);
	}

}
