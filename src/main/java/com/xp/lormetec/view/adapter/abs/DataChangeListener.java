package com.xp.lormetec.view.adapter.abs;

/**
 * Listener an owner can attach to BaseRecyclerViewAdapter.setListener.
 */
public interface DataChangeListener {
}
