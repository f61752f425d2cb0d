package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * Shows or hides the new-fans marker, posted to the activity's handler.
 */
public class FansUpdateRunnable implements Runnable {

    private final PersonalInfoHeadView view;
    private final boolean showUpdate;

    public FansUpdateRunnable(PersonalInfoHeadView view, boolean showUpdate) {
        this.view = view;
        this.showUpdate = showUpdate;
    }

    @Override
    public void run() {
        if (view.fansUpdateCircle != null) {
            view.fansUpdateCircle.setVisibility(showUpdate ? View.VISIBLE : View.GONE);
        }
    }
}
