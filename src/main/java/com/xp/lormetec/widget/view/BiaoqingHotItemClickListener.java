package com.xp.lormetec.widget.view;

import android.view.View;

import com.xp.lormetec.http.json.object.TagItem;
import com.xp.lormetec.ui.DetailFirstCategoryActivity;
import com.xp.lormetec.ui.adapter.OnRecyclerViewItemClickListener;

/**
 * A tap on a hot tag of the header: opens that tag's category, as the tag list does.
 */
public class BiaoqingHotItemClickListener implements OnRecyclerViewItemClickListener {

    private final BiaoqingHeaderView view;

    public BiaoqingHotItemClickListener(BiaoqingHeaderView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(int position, View clicked) {
        TagItem tag = view.adapter.getItemPosition(position);
        if (tag != null) {
            DetailFirstCategoryActivity.openDetailFirstCategoryActivity(view.context, -1, tag.getId(), tag.getName());
        }
    }
}
