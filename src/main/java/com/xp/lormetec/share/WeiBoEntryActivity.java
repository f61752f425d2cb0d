/*
 * Receives the result of a Weibo share. On create and on a new intent, the intent goes to the
 * share service's Weibo API, which calls back onResponse on this activity. onResponse maps the
 * result code to a toast. onCreate finishes with a slide transition right after handling, so the
 * activity shows no screen of its own.
 */
package com.xp.lormetec.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.NetworkHelper;
import com.lormetec.annonation.apt.FindService;
import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.service.share.ShareController;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.ToastUtils;

public class WeiBoEntryActivity extends Activity implements IWeiboHandler.Response {
    @FindService("ShareService")
    ShareController mShareService;
    private final static String TAG = "WeiBoEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before mShareService is cast in onCreate or onNewIntent.
        ServiceManager.inject(this, WeiBoEntryActivity.class);

        // An intent without extras is not handled, but the activity still finishes below.
        if (getIntent() != null && getIntent().getExtras() != null) {
            ((ShareService) mShareService).getWeiboApi().handleWeiboResponse(getIntent(), this);
        }
        DebugLog.d(TAG, "onCreate");

        // Runs after handling, so any onResponse toast is already shown; it also runs when nothing
        // was handled.
        finish();
        overridePendingTransition(R.anim.shareservice_zt_anim_slide_in_left,
                R.anim.shareservice_zt_anim_slide_out_right);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.i(TAG, "onNewIntent");
        ((ShareService) mShareService).getWeiboApi().handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // A null response is ignored with no toast.
        if (baseResp != null) {
            DebugLog.d(TAG, DebugLog.isEnabled() ? "baseResp.errMsg = " + baseResp.errMsg : "");
            DebugLog.d(TAG, DebugLog.isEnabled() ? "baseResp.transaction = " + baseResp.transaction : "");
            DebugLog.i(TAG,
                    DebugLog.isEnabled() ? "baseResp.errCode=" + String.valueOf(baseResp.errCode) : "");
            // Result codes other than OK, cancel and fail show nothing.
            switch (baseResp.errCode) {
                case WBConstants.ErrorCode.ERR_OK:
                    ToastUtils.show(this, getString(R.string.shareservice_share_success));
                    break;
                case WBConstants.ErrorCode.ERR_CANCEL:
                    ToastUtils.show(this, getString(R.string.shareservice_share_canceled));
                    break;
                case WBConstants.ErrorCode.ERR_FAIL:
                    // A failure is reported as no network when none is available, and as a general
                    // share failure otherwise.
                    boolean isNetworkLink = NetworkHelper.isNetworkAvailable(getApplicationContext());
                    if (!isNetworkLink) {
                        ToastUtils.show(this, getString(R.string.shareservice_no_network_connected_toast));

                    } else {
                        ToastUtils.show(this, getString(R.string.shareservice_share_failed));
                    }

                    break;
            }
        }

    }

}
