/*
 * Reports whether the Wi‑Fi network is currently connected, by asking the system
 * ConnectivityManager.
 */
package com.xp.lormetec.util.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

/**
 * 检测网络状态 类
 */
public class NetworkHelper {

    private static String TAG = "NetWorkHelper";
    public static Uri carriersUri = Uri.parse("content://telephony/carriers");

    /**
     * 判断是否连接了wifi网络
     *
     * @param context context
     * @return boolean
     */
    public static boolean isNetworkConnected(Context context) throws Exception {
        // Returns false for a null context; otherwise it returns the connected flag of the
        // TYPE_WIFI network info, so being on mobile data alone gives false.
        return context != null && (((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected());
    }

}
