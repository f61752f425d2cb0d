/*
 * Enables long-press drag reordering on a RecyclerView by attaching a new ItemTouchHelper driven
 * by MyHelperCallBack.
 */
package com.xp.lormetec.widget.view.drag;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class DragHelperAttacher {
    public static void attachToRecyclerView(RecyclerView recyclerView) {
        ItemTouchHelper ith = new ItemTouchHelper(new MyHelperCallBack());
        ith.attachToRecyclerView(recyclerView);
    }
}
