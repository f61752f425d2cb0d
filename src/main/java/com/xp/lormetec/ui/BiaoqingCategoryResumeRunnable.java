package com.xp.lormetec.ui;

/**
 * Plays the category page's GIFs again a moment after it comes back.
 */
class BiaoqingCategoryResumeRunnable implements Runnable {
    private final BiaoqingCategoryActivity mActivity;

    BiaoqingCategoryResumeRunnable(BiaoqingCategoryActivity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        mActivity.startOrstopPlay(false);
    }
}
