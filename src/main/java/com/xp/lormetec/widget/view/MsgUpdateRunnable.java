package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * Shows or hides the new-message marker, posted to the activity's handler.
 */
public class MsgUpdateRunnable implements Runnable {

    private final PersonalInfoHeadView view;
    private final boolean showUpdate;

    public MsgUpdateRunnable(PersonalInfoHeadView view, boolean showUpdate) {
        this.view = view;
        this.showUpdate = showUpdate;
    }

    @Override
    public void run() {
        if (view.msgUpdateCircle != null) {
            view.msgUpdateCircle.setVisibility(showUpdate ? View.VISIBLE : View.GONE);
        }
    }
}
