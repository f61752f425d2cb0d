package com.xp.lormetec.view.adapter.abs;

import android.view.View;

/**
 * Item click with the adapter position, a click type and the clicked view (may be null).
 */
public interface OnItemClickListener {
    void onItemClick(int position, int type, View view);
}
