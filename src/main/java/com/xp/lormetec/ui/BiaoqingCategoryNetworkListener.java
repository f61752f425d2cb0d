package com.xp.lormetec.ui;

import com.xp.lormetec.receiver.ConnectionChangeReceiver;
import com.xp.lormetec.util.ExecuteFactory;

/**
 * Loads the categories again when the network comes back and none are shown.
 */
class BiaoqingCategoryNetworkListener implements ConnectionChangeReceiver.OnNetworkConnectedListener {
    private final BiaoqingCategoryActivity mActivity;

    BiaoqingCategoryNetworkListener(BiaoqingCategoryActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onNetworkConnected() {
        if (mActivity.mSecondItemAdapter == null || mActivity.mSecondItemAdapter.getItemCount() == 0) {
            ExecuteFactory.execute(new CategoryBackgroundTask(mActivity));
        }
    }
}
