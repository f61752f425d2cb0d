/*
 * Shows text in one shared Toast and hides it after a chosen delay, by posting a show task and a
 * delayed cancel task to one Handler. initHandler must run before any showToast, because handler
 * is null until then. The Handler binds to the calling thread's Looper.
 */
package com.xp.lormetec.util.helper;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastHelper {
    private static int shortDuration = 1000;
    private static int longDuration = 2000;
    /**
     * Created on first use with that call's context and reused afterwards, so later calls only
     * replace its text.
     */
    private static Toast toast;
    private static Handler handler;
    private static Runnable cancelRunnable = new Runnable() {

        @Override
        public void run() {
            if (toast != null) {
                toast.cancel();
            }
        }
    };

    public static void initHandler() {
        handler = new Handler();
    }

    public static void showToast(final Context context, final String message) {
        showToast(context, message, shortDuration);
    }

    public static void showToast(final Context context, final String message, int duration) {
        if ((message != null) && (context != null)) {
            // Removes the pending cancel from an earlier call so its timer cannot hide this new
            // message early.
            handler.removeCallbacks(cancelRunnable);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (toast != null) {
                        toast.setText(message);
                    } else {
                        toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                    }
                    toast.show();
                }
            });
            handler.postDelayed(cancelRunnable, duration);
        }
    }
}
