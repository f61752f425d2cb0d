package com.xp.lormetec.ui;

import android.support.v4.view.ViewPager;

/**
 * Swiping the old search result pages selects the matching tab (0 pictures to match, 1 expressions)
 * and plays only that page's GIFs.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final SearchResultActivity mActivity;

    PageChangeListener(SearchResultActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        mActivity.mType = position == 0 ? 0 : 1;
        mActivity.mTVPeitu.setSelected(position == 0);
        mActivity.mTVBiaoqing.setSelected(position != 0);
        mActivity.startOrStopGif(false);
    }
}
