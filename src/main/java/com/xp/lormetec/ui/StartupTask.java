package com.xp.lormetec.ui;

import com.xp.tugele.utils.pingback.AppPingback;

/**
 * Marks the pingbacks sent from now on as coming from the old search result page; leaving it
 * clears the mark.
 */
class StartupTask implements Runnable {
    private final SearchResultActivity mActivity;

    StartupTask(SearchResultActivity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        AppPingback.setContext(3, mActivity.mType);
    }
}
