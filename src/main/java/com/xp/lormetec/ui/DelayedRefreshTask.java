package com.xp.lormetec.ui;

/**
 * Plays the shown page's GIFs again a moment after the old search result page comes back.
 */
class DelayedRefreshTask implements Runnable {
    private final SearchResultActivity mActivity;

    DelayedRefreshTask(SearchResultActivity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        mActivity.startOrStopGif(false);
    }
}
