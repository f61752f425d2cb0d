package com.xp.lormetec.widget.view.widget;

import android.app.Activity;

import com.xp.lormetec.ui.activity.LoadingProgressDialog;

/**
 * The loading dialog of the screens and fragments: the spinner dialog LoadingProgressDialog,
 * under the names these callers use for its hint text.
 */
public class LoadingDialog extends LoadingProgressDialog {

    public LoadingDialog(Activity activity, boolean cancelable) {
        super(activity, cancelable);
    }

    /**
     * Shows the hint text under the spinner.
     */
    public void setMessage(String message) {
        showLoadingText(message);
    }

    /**
     * Hides the hint text left from an earlier setMessage.
     */
    public void reset() {
        hideLoadingText();
    }
}
