/*
 * Shows the search landing screen for one search type: a row of saved history words, four category
 * tabs and a list of hot search words, with clicks handed to the host's search.
 * createSearchInfoFragment stores the type in the arguments. onCreateView builds the views and
 * tabs, and onActivityCreated then picks the matching presenter, wires the list adapter, requests
 * history and sets up the tabs. The presenter answers through onHistorySearchWordAdded and
 * onHotSearchWordReceived. Every chosen word goes to ISearchBase.goSearch and is added to history
 * after a 500 ms delay. The selected tab index and the presenter are shared by all paths, so the
 * views must exist before onActivityCreated runs.
 */
package com.xp.lormetec.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.ISearchBase;
import com.xp.lormetec.ui.callback.ISearchView;
import com.xp.lormetec.ui.presenter.search.BiaoqingSearchPresenter;
import com.xp.lormetec.ui.presenter.search.ISearchPresenter;
import com.xp.lormetec.ui.presenter.search.PeituSearchPresenter;
import com.xp.lormetec.ui.presenter.search.SearchWordInfo;
import com.xp.lormetec.ui.presenter.search.UserSearchPresenter;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.tugele.utils.stat.EditorPingback;
import com.xp.tugele.utils.stat.HomePingback;
import com.xp.lormetec.view.adapter.multi.factory.SearchResultFactory;
import com.xp.lormetec.widget.view.widget.SearchTipsGroupView;

import java.util.List;

public class SearchInfoFragment extends BaseFragment implements ISearchView {
    private static final String TAG = "SearchInfoFragment";
    /**
     * The value is read in onActivityCreated and defaults to 2 when the argument is absent; any
     * value other than 1, 2 or 3 takes the default branch of createSearchPresenter.
     */
    private static final String FRAGMENT_TYPE = "fragment_type"; // 1为配图， 2为表情， 3为用户
    private ISearchPresenter mSearchPresenter;
    private FrameLayout mFLClass;
    private TextView[] mTVArray;
    /**
     * -1 means no tab is selected yet, so the first clickClassType call always goes through;
     * getHotSearchClass passes -1 on to the presenter until a tab is chosen.
     */
    private int mSelectedClassPosition = -1;
    private RecyclerView mRVSearchHot;
    private SearchTipsGroupView mTipsGroupView;
    private Dialog mClearDialog;
    private NormalMultiTypeAdapter mAdapter;
    private RecyclerAdapterWithHF mHFAdapter;
    private ISearchBase mISearchBase;
    /**
     * A pending word from setSearchWord, used once in onResume and then cleared.
     */
    private String mSearchWord;
    private int mSearchType;

    public SearchInfoFragment() {
        DebugLog.log(TAG, DebugLog.isDebug() ? "SearchInfoFragment hashcode = " + hashCode() : "");
    }

    private void cancelClearDialog() {
        if (mClearDialog != null) {
            mClearDialog.cancel();
            mClearDialog = null;
        }
    }

    /**
     * A click on the tab that is already selected is ignored, which also keeps repeated
     * initClassType calls from re-requesting hot words. The old tab is deselected only if its
     * index lies inside the array. For example, with tab 1 selected, a click on tab 3 deselects 1,
     * selects 3 and calls getHotSearchWord(3).
     */
    private void clickClassType(TextView tv, int position) {
        if (tv != null && mSelectedClassPosition != position) {
            if (mSelectedClassPosition >= 0 && mSelectedClassPosition < mTVArray.length) {
                mTVArray[mSelectedClassPosition].setSelected(false);
            }
            mSelectedClassPosition = position;
            tv.setSelected(true);
            mSearchPresenter.getHotSearchWord(mSelectedClassPosition);
        }
    }

    public static SearchInfoFragment createSearchInfoFragment(int type) {
        SearchInfoFragment fragment = new SearchInfoFragment();
        Bundle args = new Bundle();
        args.putInt(FRAGMENT_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Types 1 and the default use the same presenter class with different URLs (getSearchUrl(0)
     * versus getSearchUrl(1)), and the default shares its history key with type 2. Type 2 also
     * reports an editor-preview pingback each time a presenter is made. Type 3 gets no hot-word
     * key or URL.
     */
    private static ISearchPresenter createSearchPresenter(ISearchView view, int type) {
        ISearchPresenter result;
        switch (type) {
            case 1:
                result = new PeituSearchPresenter("search_peitu_history_word",
                        "search_hot_peitu_word", HttpUrls.getSearchUrl(0), view);
                break;
            case 2:
                EditorPingback.reportEditorPreview();
                result = new BiaoqingSearchPresenter("search_history_word",
                    "search_hot_biaoqing_word", HttpUrls.biaoqingSearchUrl, view);
                break;
            case 3:
                result = new UserSearchPresenter("search_user_history_word",null, null,  view);
                break;
            default:
                result = new PeituSearchPresenter("search_history_word",
                        "search_hot_biaoqing_word", HttpUrls.getSearchUrl(1), view);
        }
        return result;
    }

    /**
     * Hot-list clicks and onResume pass type 1; history-tip clicks pass 3. Nothing happens if no
     * host was set through setISearchBase.
     */
    private void goSearch(String searchWord, int type) {
        DebugLog.log(TAG, DebugLog.isDebug() ? "goSearch word = " + searchWord : "");
        if (mISearchBase != null) {
            mISearchBase.goSearch(searchWord, type);
        }
    }

    private View inflaterFromLayout(LayoutInflater inflater, ViewGroup container) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_search_info, container, false);
        AppBarLayout appBarLayout = (AppBarLayout) root.findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                DebugLog.log(TAG, DebugLog.isDebug() ? "verticalOffset = " + i : "");
                // An offset of 0 means the app bar is fully expanded, so the host hears onScroll
                // only once the bar has moved.
                if (i != 0 && mISearchBase != null) {
                    mISearchBase.onScroll();
                }
            }
        });
        mRVSearchHot = (RecyclerView) root.findViewById(R.id.rv_search_hot);
        mTipsGroupView = (SearchTipsGroupView) root.findViewById(R.id.stg_history_word);
        mFLClass = (FrameLayout) root.findViewById(R.id.ll_class);
        mTVArray = new TextView[4];
        // Each tab gets an equal share of the screen width after removing the container's top
        // padding twice. Example: width 1080 and padding 20 give (1080 - 40) / 4 = 260, so the
        // left margins are 0, 260, 520 and 780.
        final int tvWidth = (ScreenUtils.screenWidth - mFLClass.getPaddingTop() * 2) / mTVArray.length;
        mTVArray[0] = (TextView) root.findViewById(R.id.tv_class_0);
        mTVArray[1] = (TextView) root.findViewById(R.id.tv_class_1);
        mTVArray[2] = (TextView) root.findViewById(R.id.tv_class_2);
        mTVArray[3] = (TextView) root.findViewById(R.id.tv_class_3);
        for (int i = 0; i < mTVArray.length; i++) {
            // A final copy of the loop index is needed for the anonymous listener to capture.
            final int index = i;
            mTVArray[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickClassType(mTVArray[index], index);
                }
            });
            FrameLayout.LayoutParams linearLayoutParams =
                    (FrameLayout.LayoutParams) mTVArray[i].getLayoutParams();
            linearLayoutParams.width = tvWidth;
            linearLayoutParams.leftMargin = i * tvWidth;
        }
        return root;
    }

    /**
     * If the presenter already has hot words, tab labels are filled from at most four class types,
     * with extra types ignored and missing ones leaving old labels. Tab 0 is then selected.
     * Otherwise the list and tabs are hidden and words for index 0 are requested. The first
     * non-empty reply in onHotSearchWordReceived shows them and calls this method again. The
     * visibility check there stops that call from repeating.
     */
    private void initClassType() {
        if (mSearchPresenter.hasHotWord()) {
            List<ModelType> list = mSearchPresenter.getClassType();
            if (list != null) {
                for (int i = 0; i < list.size() && i < mTVArray.length; i++) {
                    ModelType type = list.get(i);
                    mTVArray[i].setText(type.getName());
                }
            }
            clickClassType(mTVArray[0], 0);
        } else {
            setVisible(View.GONE);
            mSearchPresenter.getHotSearchWord(0);
        }
    }

    private void setVisible(int visible) {
        mRVSearchHot.setVisibility(visible);
        mFLClass.setVisibility(visible);
    }

    /**
     * Any earlier dialog is cancelled first so only one exists. OK and Cancel both drop the
     * reference, and only OK clears history. mContext must be a BaseActivity, and the dialog is
     * not shown while that activity is finishing.
     */
    private void showClearDialog() {
        cancelClearDialog();
        mClearDialog = DialogUtils.createOkDialog(mContext,
                mContext.getString(R.string.clear_search_history_note), new DialogUtils.DialogListener() {

                    @Override
                    public void onOk() {
                        cancelClearDialog();
                        if (mSearchPresenter != null) {
                            mSearchPresenter.clearHistorySearchWord();
                        }
                    }

                    @Override
                    public void onCancel() {
                        cancelClearDialog();
                    }
                });
        if (!((BaseActivity) mContext).isFinishing()) {
            mClearDialog.show();
        }
    }

    /**
     * The add runs 500 ms later on the activity's handler. With no context or handler the word is
     * not recorded at all.
     */
    public void addSearchWord(final String word) {
        DebugLog.log(TAG, DebugLog.isDebug() ? "addSearchWord word = " + word + ", mSearchPresener code = " + mSearchPresenter.hashCode() : "");
        if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSearchPresenter.addHistorySearchWord(word);
                }
            }, 500);
        }
    }

    public String getHintSearch() {
        return mSearchPresenter.getHintSearch();
    }

    public ModelType getHotSearchClass() {
        return mSearchPresenter.getHotSearchClass(mSelectedClassPosition);
    }

    public boolean hintCanSearch() {
        return mSearchPresenter.isHintCanSearch();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The presenter is built before super.onActivityCreated, so it is already set while that
        // call runs. mRVSearchHot and mFLClass must already come from onCreateView.
        mSearchType = getArguments().getInt(FRAGMENT_TYPE, 2);
        DebugLog.log(TAG, DebugLog.isDebug() ? "onActivityCreated" : "");
        mSearchPresenter = createSearchPresenter(this, mSearchType);
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVSearchHot.setLayoutManager(layoutManager);
        mAdapter = new NormalMultiTypeAdapter(mContext, new SearchResultFactory());
        mHFAdapter = new RecyclerAdapterWithHF(mAdapter);
        mRVSearchHot.setAdapter(mHFAdapter);
        View placeHolderView = ViewUtils.createPlaceholderView(mContext, ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(8.0F));
        if (placeHolderView != null) {
            mHFAdapter.d(placeHolderView);
        }
        mAdapter.setOnComplexItemClickListener(new OnComplexItemClickListener() {
            @Override
            public void onItemClick(int groupPosition, int type, int itemPosition) {
                // Only SearchWordInfo entries start a search and a history add; other item kinds
                // are ignored.
                Object entity = mAdapter.getItemPosition(groupPosition);
                if (entity instanceof SearchWordInfo) {
                    goSearch(((SearchWordInfo)entity).getmSearchWord(), 1);
                    addSearchWord(((SearchWordInfo) entity).getmSearchWord());
                }
            }
        });
        // History is requested before the tabs are set up.
        mSearchPresenter.getHistorySearchWord();
        initClassType();
        // For types other than 2 the list and tabs are hidden here. A later non-empty hot-word
        // reply still reveals them, because onHotSearchWordReceived shows any GONE list.
        if (mSearchType != 2) {
            setVisible(View.GONE);
        }
        // The hint reaches the host only when it is non-empty and setISearchBase was called before
        // this point.
        if (!StringUtils.isEmpty(mSearchPresenter.getHintSearch()) && mISearchBase != null) {
            mISearchBase.setHint(mSearchPresenter.getHintSearch(), hintCanSearch());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflaterFromLayout(inflater, container);
    }

    @Override
    public void onDestroyView() {
        cancelClearDialog();
        super.onDestroyView();
    }

    @Override
    public void onHistorySearchWordAdded(List<SearchWordInfo> list) {
        // A null or empty list clears the tips and sets no click listener.
        if (list == null || list.size() == 0) {
            mTipsGroupView.setTips(null, null);
        } else {
            DebugLog.log(TAG, DebugLog.isDebug() ? "onHistorySearchWordAdded list.size = " + list.size() : "");
            mTipsGroupView.setTips(list, new SearchTipsGroupView.OnTipClickListener() {
                @Override
                public void onTipClick(SearchWordInfo info, int index) {
                    // -2 marks the clear-history button
                    if (index == -2) {
                        showClearDialog();
                    } else {
                        if (info != null) {
                            goSearch(info.getmSearchWord(), 3);
                            addSearchWord(info.getmSearchWord());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onHotSearchWordReceived(List<Object> list) {
        // Null or empty replies are ignored, so the previous items stay on screen; otherwise the
        // adapter's contents are replaced.
        if (mAdapter != null && list != null && list.size() > 0) {
            mAdapter.clear();
            DebugLog.log(TAG, DebugLog.isDebug() ? "onHotSearchWordReceived list.size = " + list.size() : "");
            mAdapter.appendList(list);
            mAdapter.notifyDataSetChanged();
            if (mRVSearchHot.getVisibility() == View.GONE) {
                mRVSearchHot.setVisibility(View.VISIBLE);
                mFLClass.setVisibility(View.VISIBLE);
                initClassType();
            }

            // A category-click pingback is reported for the selected tab's model type, if the
            // presenter returns one.
            ModelType entity = mSearchPresenter.getModelType(mSelectedClassPosition);
            if(entity!=null){
                HomePingback.reportCategoryClick(entity.getId(), entity.getName());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pending word is searched and queued for history once, then cleared so later resumes
        // don't repeat it.
        if (!StringUtils.isEmpty(mSearchWord)) {
            addSearchWord(mSearchWord);
            goSearch(mSearchWord, 1);
            mSearchWord = null;
        }
    }

    public void saveHistoryWord() {
        mSearchPresenter.saveHistorySearchWord();
    }


    public void setISearchBase(ISearchBase ISearchBase) {
        mISearchBase = ISearchBase;
    }

    public void setSearchWord(String searchWord) {
        mSearchWord = searchWord;
    }
}
