package com.xp.lormetec.widget.view;

/**
 * A view whose shown data can be redrawn after it changed.
 */
public interface Refreshable {
    void notifyDataChanged();
}
