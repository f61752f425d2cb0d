package com.xp.lormetec.ui;

import java.lang.ref.WeakReference;

/**
 * Checks the kept login a second after a page of the old chain starts; on an error it tries once
 * more a second later.
 */
class DelayedStartTask implements Runnable {
    private final WeakReference<BaseActivity> mActivity;

    DelayedStartTask(BaseActivity activity) {
        mActivity = new WeakReference<BaseActivity>(activity);
    }

    @Override
    public void run() {
        final BaseActivity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        try {
            activity.verifySgid(new WeakReference<BaseActivity>(activity));
        } catch (Exception e) {
            if (activity.getHandler() != null) {
                activity.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            activity.verifySgid(mActivity);
                        } catch (Exception e) {
                        }
                    }
                }, 1000);
            }
        }
    }
}
