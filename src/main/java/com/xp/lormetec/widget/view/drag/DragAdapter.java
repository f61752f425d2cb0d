/*
 * Adapter hooks for drag reordering: apply a move, and give the autoscroll step.
 */
package com.xp.lormetec.widget.view.drag;

public interface DragAdapter {

    public void onItemMove(int source, int target);

    public int getScrollDistance();
}
