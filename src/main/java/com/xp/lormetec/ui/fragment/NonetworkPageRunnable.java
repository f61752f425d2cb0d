package com.xp.lormetec.ui.fragment;

import com.xp.lormetec.R;
import com.xp.lormetec.widget.view.NoContentHolderView;

/**
 * The pending pull-down ends and, while the wall is empty, the no-network placeholder (with its
 * retry) shows.
 */
class NonetworkPageRunnable implements Runnable {
    private final WorksWallFragment fragment;

    NonetworkPageRunnable(WorksWallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onPulldownDataCancel();
        if (fragment.mContext != null) {
            fragment.addFooterView(NoContentHolderView.createByType(fragment.mContext, R.string.no_network_connected));
        }
    }
}
