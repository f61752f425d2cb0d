package com.xp.lormetec.widget.view;

import com.xp.lormetec.view.adapter.abs.AdapterCallback;

/**
 * Item clicks of the collected-packages list, passed on as onItemClicked(position).
 */
public class CollectItemListener implements AdapterCallback {

    private final PersonalInfoCollectBiaoqingBaoView view;

    public CollectItemListener(PersonalInfoCollectBiaoqingBaoView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(int position, int type, int index) {
        if (view.collectClickListener != null) {
            view.collectClickListener.onItemClicked(position);
        }
    }
}
