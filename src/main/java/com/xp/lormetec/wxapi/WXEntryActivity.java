/*
 * Runs in one of two modes chosen by the static isLogin flag. When the flag is set, requests and
 * responses go to the superclass; otherwise the activity acts as a short-lived share callback. In
 * share mode, onCreate injects the share service, hands the launching intent to the service's API
 * with this activity as handler, and finishes at once. onResp records a message resource for the
 * outcome, and onDestroy shows it as a toast and then clears isLogin.
 */
package com.xp.lormetec.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.lormetec.annonation.apt.FindService;
import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.service.share.ShareController;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.R;
import com.xp.lormetec.share.ShareService;
import com.xp.lormetec.util.ToastUtils;

public class WXEntryActivity extends com.evrovan.passportsdk.activity.WXEntryActivity {

    private static final String TAG = "WXEntryActivity";

    /**
     * Static and public, so every instance shares it; this class only ever resets it to false.
     */
    public static boolean isLogin = false;

    /**
     * Holds the no-message text by default, which is what the toast shows if onResp never set an
     * outcome.
     */
    private int result = R.string.shareservice_no_msg;

    @FindService("ShareService")
    ShareController mShareService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before mShareService is used. The casts below also need the injected service to
        // be a ShareService, or they throw ClassCastException.
        ServiceManager.inject(this, WXEntryActivity.class);
        DebugLog.print(TAG, DebugLog.isEnabled() ? "onCreate isLogin = " + isLogin : "");
        if (!isLogin) {
            ((ShareService)mShareService).getWXApi().handleIntent(getIntent(), this);
            finish();
            overridePendingTransition(R.anim.shareservice_zt_anim_slide_in_left,
                    R.anim.shareservice_zt_anim_slide_out_right);
        }
    }

    @Override
    public void onDestroy() {
        if (!isLogin) {
            ToastUtils.show(getApplicationContext(), getString(result));
        }
        super.onDestroy();
        // Cleared after super.onDestroy, so the check above still sees the mode this instance ran
        // in, and the next launch starts in share mode.
        isLogin = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.print(TAG, DebugLog.isEnabled() ? "onNewIntent isLogin = " + isLogin : "");
        if (!isLogin) {
            ((ShareService)mShareService).getWXApi().handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        DebugLog.print(TAG, DebugLog.isEnabled() ? "onReq isLogin = " + isLogin : "");
        if (isLogin) {
            super.onReq(req);
        } else {
            switch (req.getType()) {
                default:
                    finish();
                    overridePendingTransition(R.anim.shareservice_zt_anim_slide_in_left,
                            R.anim.shareservice_zt_anim_slide_out_right);
                    break;
            }
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        DebugLog.print(TAG, DebugLog.isEnabled() ? "onResp isLogin = " + isLogin : "");
        if (isLogin) {
            super.onResp(resp);
        } else {
            // Denied authorization and any code not listed here both map to the error message.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = R.string.shareservice_share_error;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = R.string.shareservice_share_canceled;
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    result = R.string.shareservice_share_success;
                    break;
                default:
                    result = R.string.shareservice_share_error;
                    break;
            }
            finish();
        }
    }
}
