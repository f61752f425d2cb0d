/*
 * ItemTouchHelper callback for long-press drag reordering with swiping turned off. View holders
 * opt in through DraggableItem.isDragEnabled and receive selected and cleared notices. An adapter
 * implementing DragAdapter receives each move and sets the step used to autoscroll when a dragged
 * item passes the list edge. Grid and staggered-grid layouts allow dragging in four directions,
 * and other layouts allow only up and down.
 */
package com.xp.lormetec.widget.view.drag;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.xp.lormetec.log.DebugLog;

public class MyHelperCallBack extends ItemTouchHelper.Callback {

    private final String TAG = "MyHelperCallBack";


    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        // Holders that don't implement DraggableItem, or that report dragging disabled, keep 0 and
        // can't be dragged.
        int dragFlags = 0;
        if (viewHolder instanceof DraggableItem) {
            if (((DraggableItem) viewHolder).isDragEnabled()) {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm instanceof GridLayoutManager ||
                        lm instanceof StaggeredGridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
            }
        }

        // The swipe flags are 0, so no item can be swiped.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof DragAdapter) {

            ((DragAdapter) adapter).onItemMove(
                    source.getAdapterPosition(), target.getAdapterPosition());
        }
        // Returning false stops ItemTouchHelper from calling onMoved, so the adapter's onItemMove
        // alone reorders the data and notifies the list.
        return false;
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // doNothing, we support drag only
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder,
                                  int actionState) {
        // Any non-idle state counts as a selection; with swiping off, that means a drag has
        // started.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if(viewHolder instanceof DraggableItem) {
                ((DraggableItem) viewHolder).onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if(viewHolder instanceof DraggableItem) {
            ((DraggableItem) viewHolder).onItemCleared();
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {
        DebugLog.printMessage(TAG, DebugLog.isEnabled() ? "viewSize=" + viewSize + ",viewSizeOutOfBounds=" + viewSizeOutOfBounds + ",totalSize=" + totalSize + ",msSinceStartScroll=" + msSinceStartScroll : "");
        // A 5 px step is used when the adapter doesn't implement DragAdapter.
        int scrollDis = 5;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof DragAdapter) {
            scrollDis = ((DragAdapter) adapter).getScrollDistance();
        }
        DebugLog.printMessage(TAG, DebugLog.isEnabled() ? "scrollDis=" + scrollDis : "");
        int finalScrollDis = 0;
        // A fixed step in the overflow's direction replaces the default scroll, which depends on
        // elapsed time. Example: an overflow of -12 with step 5 scrolls -5, and an overflow of 0
        // doesn't scroll.
        if (viewSizeOutOfBounds > 0) {
            finalScrollDis = scrollDis;
        } else if (viewSizeOutOfBounds < 0) {
            finalScrollDis = -scrollDis;
        }
        return finalScrollDis;
    }
}
