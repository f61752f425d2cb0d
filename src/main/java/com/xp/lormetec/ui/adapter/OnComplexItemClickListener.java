/*
 * Callback for a click that carries a parent position, a position and a click type.
 */
package com.xp.lormetec.ui.adapter;

public interface OnComplexItemClickListener {
    void onItemClick(int parentPosition, int position, int clickType);
}
