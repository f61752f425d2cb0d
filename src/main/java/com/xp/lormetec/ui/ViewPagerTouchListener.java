package com.xp.lormetec.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds the pager's touches to the page's fling detector; the pager still scrolls.
 */
class ViewPagerTouchListener implements View.OnTouchListener {
    private final SearchResultActivity mActivity;

    ViewPagerTouchListener(SearchResultActivity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mActivity.mGestureDetector.onTouchEvent(event);
        return false;
    }
}
