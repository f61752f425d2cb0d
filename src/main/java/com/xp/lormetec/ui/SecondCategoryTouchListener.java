package com.xp.lormetec.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a rightward fling on the item list close the page; the list still scrolls.
 */
class SecondCategoryTouchListener implements View.OnTouchListener {
    private final BiaoqingCategoryActivity mActivity;

    SecondCategoryTouchListener(BiaoqingCategoryActivity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mActivity.mGestureDetector.onTouchEvent(event);
        return false;
    }
}
