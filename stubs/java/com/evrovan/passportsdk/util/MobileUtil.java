// Stand-in for the sign-in SDK's device id (com.evrovan.passportsdk): a random id made once and kept
// in the SDK's own SharedPreferences.
package com.evrovan.passportsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class MobileUtil {
    private MobileUtil() {
    }

    public static synchronized String getInstanceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("passport_device", Context.MODE_PRIVATE);
        String id = prefs.getString("instanceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("instanceId", id).apply();
        }
        return id;
    }
}
