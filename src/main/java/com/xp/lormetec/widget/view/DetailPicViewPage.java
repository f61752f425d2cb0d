/*
 * A ViewPager whose touch dispatch catches any exception from the standard handling, prints the
 * stack trace and reports the event as consumed.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DetailPicViewPage extends ViewPager {

    public DetailPicViewPage(Context context) {
        super(context);
    }

    public DetailPicViewPage(Context context, AttributeSet attrs) {
         super(context, attrs);
    }

    public DetailPicViewPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            // Returning true marks the event as handled even though dispatch failed.
            return true;
        }
    }
}
