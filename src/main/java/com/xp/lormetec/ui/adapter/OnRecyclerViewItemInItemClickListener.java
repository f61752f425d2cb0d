/*
 * Callback for a click inside an item, with two indexes and the clicked view.
 */
package com.xp.lormetec.ui.adapter;

import android.view.View;

/**
 * 子item 点击回调接口
 */

public interface OnRecyclerViewItemInItemClickListener {

    void onItemInItemClick(int i, int j, View view);
}
