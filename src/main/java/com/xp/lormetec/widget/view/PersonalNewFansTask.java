package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * Shows or hides the new-fans marker, posted to the activity's handler.
 */
public class PersonalNewFansTask implements Runnable {

    private final PersonalSettingView view;
    private final boolean show;
    private final int count;

    public PersonalNewFansTask(PersonalSettingView view, boolean show, int count) {
        this.view = view;
        this.show = show;
        this.count = count;
    }

    @Override
    public void run() {
        if (view.newFansCircle != null) {
            view.newFansCircle.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
