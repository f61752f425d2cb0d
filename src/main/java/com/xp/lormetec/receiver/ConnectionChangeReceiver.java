/*
 * Reacts to connectivity broadcasts by checking, through ExecuteFactory, whether the mobile or
 * Wi-Fi network is connected. If either is, it notifies the single registered listener, posts a
 * session verification to the app handler and reloads app data. The listener is held statically
 * through a weak reference, so registering it does not keep it alive, and each new registration
 * replaces the old one.
 */
package com.xp.lormetec.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.util.ExecuteFactory;

import java.lang.ref.WeakReference;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "ConnectionChangeReceiver";
    private static WeakReference<OnNetworkConnectedListener> mListener;

    /**
     * Clears and drops any previous reference before wrapping the new listener. Passing null
     * leaves a reference whose get returns null, so no callback fires.
     */
    public static void setNetworkListener(OnNetworkConnectedListener listener){
        if(mListener != null){
            mListener.clear();
            mListener = null;
        }
        mListener = new WeakReference<OnNetworkConnectedListener>(listener);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // Only the mobile and Wi-Fi types are inspected, and either one being connected is
                // enough. A null info for a network type counts as not connected.
                NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                DebugLog.log(TAG, "connection " + 1);

                if ((activeNetInfo != null && activeNetInfo.isConnected())
                        || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                    // Reads the static field once, so a concurrent setNetworkListener cannot swap
                    // it between the null check and get.
                    WeakReference<OnNetworkConnectedListener> ref = mListener;
                    OnNetworkConnectedListener listener = ref != null ? ref.get() : null;
                    if (listener != null) {
                        listener.onNetworkConnected();
                    }
                    // verifySgid runs on the config handler, and any exception it throws is caught
                    // and ignored.
                    MakePicConfig.getConfig().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                IPresenter.verifySgid(MakePicConfig.getConfig().getApp());
                            } catch (Exception e) {

                            }
                        }
                    });
                    DebugLog.log(TAG, "initData");
                    MakePicConfig.initData(false);
                }
            }
        });
    }

    public interface OnNetworkConnectedListener {

        public void onNetworkConnected();

    }

}
