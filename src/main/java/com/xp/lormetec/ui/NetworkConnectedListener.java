package com.xp.lormetec.ui;

import com.xp.lormetec.receiver.ConnectionChangeReceiver;

/**
 * Searches again on the shown page of the old search result page when the network comes back.
 */
class NetworkConnectedListener implements ConnectionChangeReceiver.OnNetworkConnectedListener {
    private final SearchResultActivity mActivity;

    NetworkConnectedListener(SearchResultActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onNetworkConnected() {
        if (mActivity.getSelectedFragment() != null) {
            mActivity.getSelectedFragment().reSearch();
        }
    }
}
