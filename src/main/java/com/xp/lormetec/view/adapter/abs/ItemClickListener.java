package com.xp.lormetec.view.adapter.abs;

import android.view.View;

/**
 * Item click with the position or index and the clicked view.
 */
public interface ItemClickListener {
    void onItemClick(int position, View view);
}
