/*
 * Tests phone-state access; devices without telephony always pass.
 */
package com.xp.lormetec.permission.check;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

class TelephonyProbe implements PermissionProbe {
    private Context mContext;

    TelephonyProbe(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean probe() throws Throwable {
        boolean readable = true;
        boolean hasFeature = this.mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        if(hasFeature) {
            TelephonyManager telMgr = (TelephonyManager)this.mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Passes when the phone type is none or either the device id or subscriber id is
            // non-empty; exceptions from these calls propagate to the caller.
            readable = telMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE || !TextUtils.isEmpty(telMgr.getDeviceId()) || !TextUtils.isEmpty(telMgr.getSubscriberId());
        }

        return readable;
    }
}
