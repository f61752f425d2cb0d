package com.xp.lormetec.widget.view;

import android.content.Intent;
import android.view.View;

import com.xp.lormetec.ui.BiaoqingCategoryActivity;

/**
 * The header's "more": opens the screen with all categories.
 */
public class BiaoqingMoreClickListener extends ThrottledClickListener {

    private final BiaoqingHeaderView view;

    public BiaoqingMoreClickListener(BiaoqingHeaderView view) {
        this.view = view;
    }

    @Override
    protected void onThrottledClick(View v) {
        view.context.startActivity(new Intent(view.context, BiaoqingCategoryActivity.class));
    }
}
