/*
 * Base for presenters that fill a paged search-result list. It holds the search word and type, the
 * current page, a result callback and a weak reference to the result view. Subclasses supply the
 * list setup, adapter, item click handling, page loading and page id. In the picture subclass,
 * loading reads the word and type fields, so setSearchWord and setSearchType come before
 * getFirstPageData.
 */
package com.xp.lormetec.ui.presenter.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.R;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.abs.ISearchResultView;
import com.xp.lormetec.ui.fragment.NewSearchResultFragment;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.lang.ref.WeakReference;

public abstract class ISearchResultPresenter extends IPresenter {

    /**
     * 0 stands for the first page; subclasses reset and advance it while paging, and
     * isLoadFirstPage tests it.
     */
    protected int mCurrentPage = 0;
    protected NewSearchResultFragment.OnSearchResultReceive mOnSearchResultReceive;
    protected int mSearchType;
    protected String mSearchWord;
    protected WeakReference<ISearchResultView> mSearchResultRef;

    /**
     * Held weakly so the presenter does not keep the view alive; get() may return null once the
     * view is collected.
     */
    public ISearchResultPresenter(ISearchResultView searchResultView) {
        mSearchResultRef = new WeakReference<ISearchResultView>(searchResultView);
    }

    public abstract void configRecyclerView(RecyclerView recyclerView, RecyclerAdapterWithHF headerAdapter);

    public abstract BaseRecyclerViewAdapter<?> createAdapter(BaseActivity activity);

    public abstract OnComplexItemClickListener createComplexItemClickListener();

    /**
     * The base supplies no footer and returns null; subclasses override it to provide one.
     */
    public View createFooterView(Context context, View.OnClickListener listener) {
        return null;
    }

    /**
     * Default empty-state view showing the no-search-data message.
     */
    public NoContentHolderView createNoContentView(Context context) {
        return NoContentHolderView.createByType(context, R.string.search_no_data);
    }

    public abstract void getFirstPageData(BaseActivity activity);

    public abstract void getNextPageData(BaseActivity activity);

    public abstract int getPageId();

    public boolean isLoadFirstPage() {
        return mCurrentPage == 0;
    }

    public abstract void onRecyclerViewScroll();

    public abstract void onRecyclerViewStop();

    public void setOnSearchResultReceive(NewSearchResultFragment.OnSearchResultReceive onSearchResultReceive) {
        this.mOnSearchResultReceive = onSearchResultReceive;
    }

    public void setSearchType(int searchType) {
        this.mSearchType = searchType;
    }

    public void setSearchWord(String searchWord) {
        this.mSearchWord = searchWord;
    }

}
