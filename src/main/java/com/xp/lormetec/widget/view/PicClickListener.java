package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * Click on a collected picture, reported with its page and its cell within the page.
 */
public class PicClickListener extends ThrottledClickListener {

    private final PersonalInfoCollectBiaoqingView view;
    private final int page;
    private final int index;

    public PicClickListener(PersonalInfoCollectBiaoqingView view, int page, int index) {
        this.view = view;
        this.page = page;
        this.index = index;
    }

    @Override
    protected void onThrottledClick(View v) {
        if (view.listener != null) {
            view.listener.onPicClick(page, index);
        }
    }
}
