package com.xp.lormetec.ui;

/**
 * Opens the soft keyboard for the text box being edited, after the given delay.
 */
class OpenKeyboardTask implements Runnable {
    private final AddTextActivity mActivity;
    private final int mDelay;

    OpenKeyboardTask(AddTextActivity activity, int delay) {
        mActivity = activity;
        mDelay = delay;
    }

    @Override
    public void run() {
        if (!mActivity.isFinishing()) {
            AddTextActivity.openKeyboard(mActivity);
        }
    }
}
