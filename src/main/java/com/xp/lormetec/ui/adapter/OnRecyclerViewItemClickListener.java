/*
 * Callback for a click on a list row, with its position and view.
 */
package com.xp.lormetec.ui.adapter;

import android.view.View;

public interface OnRecyclerViewItemClickListener {

    public abstract void onItemClick(int position, View view);
}
