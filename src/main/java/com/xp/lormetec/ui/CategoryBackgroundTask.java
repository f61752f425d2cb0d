package com.xp.lormetec.ui;

/**
 * Loads the categories off the UI thread; the page hears of them through onJsonDataReceived.
 */
class CategoryBackgroundTask implements Runnable {
    private final BiaoqingCategoryActivity mActivity;

    CategoryBackgroundTask(BiaoqingCategoryActivity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        if (mActivity.mBiaoqingCategoryClient != null) {
            mActivity.mBiaoqingCategoryClient.addListener(mActivity);
            mActivity.mBiaoqingCategoryClient.request(true);
        }
    }
}
