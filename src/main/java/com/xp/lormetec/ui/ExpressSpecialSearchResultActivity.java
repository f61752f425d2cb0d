package com.xp.lormetec.ui;

import android.os.Bundle;

import com.xp.lormetec.ui.fragment.SearchResultFragment;

/**
 * Special-expression results for KEY_SEARCH_CONTENT; KEY_FROM_PAGE names the page the search came
 * from, for the pingbacks.
 */
public class ExpressSpecialSearchResultActivity extends BaseTitleFragmentActivity<SearchResultFragment> {
    public static final String KEY_SEARCH_CONTENT = "KEY_SEARCH_CONTENT";
    public static final String KEY_FROM_PAGE = "KEY_FROM_PAGE";

    @Override
    void initFragment(Bundle savedState) {
        mFragment = SearchResultFragment.createSearchResultFragment(4);
        mFragment.setKeyWord(getIntent().getStringExtra(KEY_SEARCH_CONTENT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(KEY_SEARCH_CONTENT));
        // The fragment is attached by the time this runs.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                mFragment.beginRefresh();
            }
        });
    }

    public int getFromPage() {
        return getIntent().getIntExtra(KEY_FROM_PAGE, -1);
    }
}
