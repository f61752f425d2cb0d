package com.xp.lormetec.ui;

/**
 * Closes the clear-cache progress dialog a while after the cache was cleared.
 */
class ClearCacheFinishRunnable implements Runnable {
    private final NewSettingActivity.ClearCacheTask mTask;

    ClearCacheFinishRunnable(NewSettingActivity.ClearCacheTask task) {
        mTask = task;
    }

    @Override
    public void run() {
        mTask.closeDialog();
    }
}
