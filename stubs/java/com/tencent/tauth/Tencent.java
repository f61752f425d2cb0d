// Stand-in for the QQ SDK (com.tencent.tauth). QQ is not rebuilt here: no QQ app is found, so
// every share ends in error -6 (not installed). As with the SDK, the end comes back through the
// calling activity's result (request code 10103 for QQ, 10104 for QZone), which the activity hands
// to onActivityResultData with its listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class Tencent {
    public static final int ERROR_NOT_INSTALLED = -6;
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;
    private static final String KEY_ERROR_CODE = "key_error_code";
    private static final String KEY_ERROR_MSG = "key_error_msg";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(activity, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(activity, REQUEST_QZONE_SHARE);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(activity, REQUEST_QZONE_SHARE);
    }

    /** A share's result, as the calling activity got it: the listener hears its error, or that it was cancelled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(data.getIntExtra(KEY_ERROR_CODE, 0), data.getStringExtra(KEY_ERROR_MSG), null));
        }
        return true;
    }

    /** The calling activity gets the failed share as its result once the call has returned. */
    private static void notInstalled(final Activity activity, final int requestCode) {
        final Intent data = new Intent().putExtra(KEY_ERROR_CODE, ERROR_NOT_INSTALLED)
                .putExtra(KEY_ERROR_MSG, "QQ is not installed");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(activity, requestCode, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
