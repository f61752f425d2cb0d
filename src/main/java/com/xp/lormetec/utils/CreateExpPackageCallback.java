/*
 * Handles the outcome of a package-creation request for the CreateExpPackageTask it holds. On
 * success with an Integer id first and an optional String name second, it hands a new
 * ExpPackageInfo to the task's callback, or, if there is none, opens the detail screen with page
 * type 81 and the stored check flag. Both handlers hide the loading dialog, but only success
 * finishes the task.
 */
package com.xp.lormetec.utils;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.ui.ExpPackageDetailActivity;
import com.xp.lormetec.ui.request.RequestHandler;
import com.xp.lormetec.utils.detail.page.PageState;
import com.xp.lormetec.utils.detail.page.PageTypeConfig;

class CreateExpPackageCallback implements RequestHandler {
    final CreateExpPackageTask this$0;

    CreateExpPackageCallback(
            CreateExpPackageTask createExpPackageTask, boolean val) {
        this.this$0 = createExpPackageTask;
        isCheck = val;
    }

    @Override
    public void onHandlerSucc(Object... args) {
        // Without an Integer first argument the result counts as failure, yet the task is still
        // finished below.
        if(args != null && args.length > 0 && args[0] instanceof Integer) {
            int packageId = (Integer) args[0];
            String packageName = "";
            if(args.length > 1 && args[1] instanceof String) {
                packageName = (String) args[1];
            }
            if(this$0.callback != null) {
                ExpPackageInfo item = new ExpPackageInfo();
                item.setPackageId(packageId);
                item.setPackageName(packageName);
                this$0.callback.onSuccess(item);
            } else {
                // The shared page type is set to the same value that is passed to the detail
                // activity.
                PageTypeConfig.pageType = 81;
                PageState.setChecked(isCheck);
                ExpPackageDetailActivity.openDetailActivity(this$0.activity, 81, packageId, packageName, false);
            }
        } else {
            if(this$0.callback != null) {
                this$0.callback.onFailure();
            }
        }
        this$0.activity.hideLoadingDialog();
        this$0.finish();
    }

    @Override
    public void onHandlerFail(Object... args) {
        if(args != null && args.length > 0 && args[0] instanceof Integer) {
            int stateCode = (int) args[0];
            // State code 2 shows no toast; any other code, or a missing or non-Integer first
            // argument, shows the server-not-ready toast.
            if(stateCode != 2){
                Utils.showToast(this$0.activity.getString(R.string.server_not_ready_toast));
            }
        }else{
            Utils.showToast(this$0.activity.getString(R.string.server_not_ready_toast));
        }
        this$0.activity.hideLoadingDialog();
        if(this$0.callback != null) {
            this$0.callback.onFailure();
        }
    }

    final boolean isCheck;
}
