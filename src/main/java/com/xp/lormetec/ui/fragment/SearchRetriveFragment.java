/*
 * Shows keyword suggestions for the text being typed and starts a search when one is tapped.
 * onSearchRetrive forwards the keyword to a SearchRetrivePresenter made with the fragment, which
 * delivers its list to onSearchRetriveWordAdded to replace the adapter contents. A tap on a
 * SearchWordInfo row adds its word to the ISearchBase history and calls its goSearch with type 2.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.ISearchBase;
import com.xp.lormetec.ui.callback.ISearchRetrive;
import com.xp.lormetec.ui.presenter.search.SearchRetrivePresenter;
import com.xp.lormetec.ui.presenter.search.SearchWordInfo;
import com.xp.lormetec.view.adapter.multi.factory.SearchResultFactory;

import java.util.List;

public class SearchRetriveFragment extends com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment
        implements ISearchRetrive {
    private static final String TAG = "SearchResultFragment";
    private static final String FRAGMENT_TYPE = "fragment_type";
    private ISearchBase mISearchBase;
    private SearchRetrivePresenter mSearchRetrivePresenter = new SearchRetrivePresenter(this);

    public static SearchRetriveFragment createSearchRetriveFragment(int type) {
        SearchRetriveFragment f = new SearchRetriveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_TYPE, type);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getArguments().getInt(FRAGMENT_TYPE, 2);
        super.onActivityCreated(savedInstanceState);
        // Load more is turned off here and never switched on in this fragment.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        ptrClassicFrameLayout.c();
    }

    @Override
    protected void configRecyclerView(RecyclerView mRecyclerView) {
        mSearchRetrivePresenter.configRecyclerView(mContext, mRecyclerView);
    }

    @Override
    protected void initAadapter(Context context) {
        mAdapter = new NormalMultiTypeAdapter(mContext, new SearchResultFactory());
        mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
        ((NormalMultiTypeAdapter) mAdapter).setOnComplexItemClickListener(new OnComplexItemClickListener() {
            @Override
            public void onItemClick(int position, int type, int action) {
                // Every item is cast to SearchWordInfo; taps are ignored when the item is null or
                // until setISearchBase has supplied a target.
                SearchWordInfo word = (SearchWordInfo) mAdapter.getItemPosition(position);
                if (mISearchBase != null && word != null) {
                    mISearchBase.addHistorySearchWord(word.getmSearchWord());
                    mISearchBase.goSearch(word.getmSearchWord(), 2);
                }

            }
        });
    }

    @Override
    public BaseActivity getBaseActivity() {
        if (mContext != null) {
            return (BaseActivity) mContext;
        }
        return null;
    }

    @Override
    public void onSearchRetriveWordAdded(List<Object> list) {
        if (mAdapter != null) {
            // Scrolls back to the top before the old list is dropped, so each new suggestion list
            // is shown from its first row; nothing happens before the adapter exists.
            mRVType.scrollToPosition(0);
            mAdapter.clear();
            ((NormalMultiTypeAdapter) mAdapter).appendList(list);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onSearchRetrive(String keyWord) {
        mSearchRetrivePresenter.requestSearchRetrive(keyWord);
    }

    public void setISearchBase(ISearchBase ISearchBase) {
        mISearchBase = ISearchBase;
    }
}
