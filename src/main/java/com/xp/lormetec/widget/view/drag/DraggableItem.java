/*
 * View-holder hooks: whether dragging is allowed, plus notices when a drag starts and ends.
 */
package com.xp.lormetec.widget.view.drag;

public interface DraggableItem {
    public boolean isDragEnabled();

    public void onItemSelected();

    public void onItemCleared();
}
