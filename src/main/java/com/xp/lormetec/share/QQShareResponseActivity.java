/*
 * Hosts a QQ or QZone share. onCreate injects the share service, reads a serialized ShareInfo from
 * the intent and starts the share with this activity as the host. The Tencent SDK's result then
 * arrives in onActivityResult, which passes it to the matching handler's listener and closes the
 * activity. Injection must run before either method casts mShareService to ShareService.
 */
package com.xp.lormetec.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tencent.tauth.Tencent;
import com.lormetec.annonation.apt.FindService;
import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.service.share.ShareController;
import com.lormetec.apt.service.share.ShareInfo;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;

// Activity which receives the response of the qq share api.
public class QQShareResponseActivity extends FragmentActivity {
    public static final String SHARE_TYPE = "qq_share_type";
    /**
     * Intent extra key under which onCreate expects the serialized ShareInfo.
     */
    public static final String SHARE_NEW_INFO = "share_new_info";
    public static final int SHARE_NEW_WAY = 0x10;

    /**
     * Set by ServiceManager.inject in onCreate; the proxy throws rather than leave it null.
     */
    @FindService("ShareService")
    ShareController mShareService;
    private final static String TAG = "QQShareResponseActivity";

    /**
     * The isFinishing guard means a second call does not repeat finish or the slide transition.
     */
    private void back() {
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.shareservice_zt_anim_slide_in_left,
                    R.anim.shareservice_zt_anim_slide_out_right);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.d(TAG,
                DebugLog.isEnabled() ? "requestCode = " + requestCode + ", resultCode = " + resultCode
                        : "");
        // 10104: qzone share, 10103: qq share
        if (requestCode == 10104) {
            DebugLog.d(TAG, "REQUEST_QZONE_SHARE");
            // QZone results always go to the QZone handler's listener, whatever the result code.
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    ((ShareService) mShareService).getQZoneHelper().getListener());
        } else if (requestCode == 10103
                && resultCode != RESULT_CANCELED) {
            // A QQ share result with RESULT_CANCELED is not forwarded, so the QQ listener gets no
            // callback for it.
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    ((ShareService) mShareService).getQQHelper().getListener());
        }

        // Runs for every request code, so unrelated or ignored results also close the activity.
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before the mShareService casts below and in onActivityResult.
        ServiceManager.inject(this, QQShareResponseActivity.class);
        DebugLog.d(TAG, "onCreate");

        if (getIntent() != null) {
            ShareInfo info = (ShareInfo) getIntent().getSerializableExtra(SHARE_NEW_INFO);
            // Without a ShareInfo there is nothing to share, so the activity closes at once.
            if (info != null) {
                ((ShareService) mShareService).share(this, info);
            } else {
                back();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.d(TAG, "onResume");
    }
}
