/*
 * Receives the reply to the create-package request. On failure it may show a toast, hides the
 * loading dialog and calls the listener's onFail, leaving the edit dialog open. On success it
 * turns an Integer id and an optional String name into an ExpPackageInfo for the listener, or,
 * without a listener, opens the detail page. It then hides loading and closes the dialog.
 */
package com.xp.lormetec.utils;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.ui.ExpPackageDetailActivity;
import com.xp.tugele.utils.stat.EditorPingback;
import com.xp.tugele.utils.stat.ExpPackagePingback;

class CreatePackageRequestHandler implements RequestHandler {
    final boolean isCheck;
    final CreatePackageDialogListener dialogListener;

    @Override
    public void onHandlerFail(Object... objs)
    {
        // A toast is shown unless the first argument is the Integer 2. So fail(2) is silent, while
        // fail(), fail(null) or fail(500) all show the toast.
        if(objs == null || objs.length <= 0 || !(objs[0] instanceof Integer) || ((Integer)objs[0]).intValue() != 2) {
            AppUtils.showToast(dialogListener.activity.getString(R.string.server_not_ready_toast));
        }
        dialogListener.activity.hideLoadingDialog();
        if(dialogListener.listener != null) {
            dialogListener.listener.onFail();
        }
    }

    @Override
    public void onHandlerSucc(Object... objs)
    {
        // Success needs an Integer id at index 0. The name is taken from index 1 only when it is a
        // String, so ("7") would call onFail, and (7) would give id 7 with name "".
        if(objs != null && objs.length > 0 && (objs[0] instanceof Integer)) {
            int pid = ((Integer)objs[0]).intValue();
            String name = "";
            if(objs.length > 1 && (objs[1] instanceof String)) {
                name = (String)objs[1];
            }
            if(dialogListener.listener != null) {
                ExpPackageInfo expPackageInfo = new ExpPackageInfo();
                expPackageInfo.setId(pid);
                expPackageInfo.setTitle(name);
                dialogListener.listener.onSuccess(expPackageInfo);
            } else {
                // Sets the static source page to 81 before the detail page opens with the same
                // value.
                ExpPackagePingback.firstPage = 81;
                EditorPingback.reportPublicToggle(isCheck);
                ExpPackageDetailActivity.openDetailActivity(dialogListener.activity, 81, pid, name, false);
            }
        } else
        if(dialogListener.listener != null) {
            dialogListener.listener.onFail();
        }
        dialogListener.activity.hideLoadingDialog();
        // Closes the edit dialog after both success branches, including the one that calls onFail.
        dialogListener.onCancel();
    }

    CreatePackageRequestHandler(CreatePackageDialogListener listener, boolean isCheck1) {
        dialogListener = listener;
        isCheck = isCheck1;
    }
}
