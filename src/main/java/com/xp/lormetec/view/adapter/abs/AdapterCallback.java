package com.xp.lormetec.view.adapter.abs;

import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;

/**
 * Click callback of the view.adapter multi-type stack: NormalMultiTypeAdapter hands it to its
 * holders, which report onItemClick(row, position or action, index).
 */
public interface AdapterCallback extends OnComplexItemClickListener {
}
