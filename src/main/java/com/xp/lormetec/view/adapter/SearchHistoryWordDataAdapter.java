/*
 * Reuses the word-category adapter to show search-history words as a vertical list. Each item is
 * left-aligned on a transparent background with a divider line along its bottom edge.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;

public class SearchHistoryWordDataAdapter extends WordCategoryDataAdapter {

    public SearchHistoryWordDataAdapter(Context context) {
        super(context);
    }

    public WordCategoryViewHolder createWordViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout relativeLayout = createItemView();
        relativeLayout.setBackgroundColor(Color.TRANSPARENT);
        // This assumes createItemView puts the TextView at child index 0.
        TextView textView = (TextView) relativeLayout.getChildAt(0);
        textView.setGravity(Gravity.LEFT);
        // thin divider line at the bottom of each item
        View bottomBorderView = new View(context);
        // The divider spans the full width at a height of 2 pixels and is pinned to the bottom.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBorderView.setLayoutParams(layoutParams);
        bottomBorderView.setBackgroundResource(R.color.normal_gray_border_color);
        relativeLayout.addView(bottomBorderView);
        return new WordCategoryViewHolder(relativeLayout);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createWordViewHolder(viewGroup, i);
    }
}
