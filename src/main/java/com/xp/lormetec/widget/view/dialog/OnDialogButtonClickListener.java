/*
 * Callback for a dialog button press, passing the dialog, the button and its index.
 */
package com.xp.lormetec.widget.view.dialog;

import android.content.DialogInterface;
import android.widget.Button;

public interface OnDialogButtonClickListener {
    void onButtonClick(DialogInterface dialog, Button button, int index);
}
