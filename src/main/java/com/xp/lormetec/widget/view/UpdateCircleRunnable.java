package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * Shows or hides the new-package marker of the packages tab, posted to the activity's handler.
 */
public class UpdateCircleRunnable implements Runnable {

    private final PersonalInfoCollectView view;
    private final boolean showUpdate;

    public UpdateCircleRunnable(PersonalInfoCollectView view, boolean showUpdate) {
        this.view = view;
        this.showUpdate = showUpdate;
    }

    @Override
    public void run() {
        if (view.biaoqingBaoUpdateCircle != null) {
            view.biaoqingBaoUpdateCircle.setVisibility(showUpdate ? View.VISIBLE : View.GONE);
        }
    }
}
