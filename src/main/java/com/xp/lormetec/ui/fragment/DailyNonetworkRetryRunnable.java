package com.xp.lormetec.ui.fragment;

import com.xp.lormetec.R;
import com.xp.lormetec.widget.view.NoContentHolderView;

/**
 * Shows the no-network placeholder (with its retry), as NewRankFragment.showNonetworkPage does
 * inline.
 */
class DailyNonetworkRetryRunnable implements Runnable {
    private final DailyMustSeeListFragment fragment;

    DailyNonetworkRetryRunnable(DailyMustSeeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.mContext != null) {
            fragment.addFooterView(NoContentHolderView.createByType(fragment.mContext, R.string.no_network_connected));
        }
    }
}
