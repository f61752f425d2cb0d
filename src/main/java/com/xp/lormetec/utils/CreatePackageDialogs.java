/*
 * Shows one edit-and-check dialog for naming a new package. The dialog is kept in the package-wide
 * static field dialog, so CreatePackageDialogListener and the request handler can close it and
 * clear it.
 */
package com.xp.lormetec.utils;

import android.app.Dialog;
import android.content.DialogInterface;

import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.ui.activity.BaseActivity;

public class CreatePackageDialogs {

    public interface CreatePackageListener {
        void onSuccess(ExpPackageInfo packageInfo);

        void onFail();
    }

    public static void showCreatePackageDialog(BaseActivity activity, CreatePackageListener listener) {
        dialog = DialogUtils.createEditAndCheckDialog(activity,"新建表情包", "", false, new CreatePackageDialogListener(activity, listener));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Clears the field only if the dismissed dialog is still the stored one, so a
                // newer dialog from a later call is not dropped.
                if (dialog == d) {
                    dialog = null;
                }
            }
        });
        // Not shown on a finishing activity; the field still refers to the created dialog.
        if (!activity.isFinishing()) {
            dialog.show();
        }

    }

    static Dialog dialog;

}
