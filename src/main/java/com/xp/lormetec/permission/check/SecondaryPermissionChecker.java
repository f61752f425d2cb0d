package com.xp.lormetec.permission.check;

import android.Manifest;
import android.content.Context;

/**
 * Checks permissions by trying what they guard, for systems whose grant flags cannot be trusted.
 * Each permission with a probe passes only when its probe succeeds without throwing; a permission
 * without a probe passes.
 */
public final class SecondaryPermissionChecker implements PermissionChecker2 {

    @Override
    public boolean check(Context context, String... permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            PermissionProbe probe = probeFor(context, permission);
            if (probe == null) {
                continue;
            }
            try {
                if (!probe.probe()) {
                    return false;
                }
            } catch (Throwable e) {
                return false;
            }
        }
        return true;
    }

    private static PermissionProbe probeFor(Context context, String permission) {
        if (permission == null) {
            return null;
        }
        switch (permission) {
            case Manifest.permission.READ_CONTACTS:
                return new ContactsProbe(context);
            case Manifest.permission.READ_CALENDAR:
                return new CalendarProbe(context);
            case Manifest.permission.READ_CALL_LOG:
                return new CallLogProbe(context);
            case Manifest.permission.WRITE_CALL_LOG:
                return new CallLogWriteProbe(context);
            case Manifest.permission.READ_SMS:
                return new SmsProbe(context);
            case Manifest.permission.RECORD_AUDIO:
                return new AudioRecordProbe(context);
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return new GpsLocationProbe(context);
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return new NetworkLocationProbe(context);
            case Manifest.permission.BODY_SENSORS:
                return new SensorProbe(context);
            case Manifest.permission.READ_PHONE_STATE:
                return new TelephonyProbe(context);
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return new ExternalStorageTester();
            default:
                return null;
        }
    }
}
