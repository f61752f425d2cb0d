package com.xp.lormetec.ui.fragment;

import com.xp.lormetec.R;
import com.xp.lormetec.widget.view.NoContentHolderView;

/**
 * Shows the no-network placeholder, as NewRankFragment.showNonetworkPage does inline.
 */
class HotRankNonetworkRetryRunnable implements Runnable {
    private final HotRankFragment fragment;

    HotRankNonetworkRetryRunnable(HotRankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.mContext != null) {
            fragment.addHolderView(NoContentHolderView.createByType(fragment.mContext, R.string.no_network_connected));
        }
    }
}
