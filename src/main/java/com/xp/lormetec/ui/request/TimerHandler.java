package com.xp.lormetec.ui.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread side of the unread-count timer: each message from RefreshTimerTask asks for the
 * counts again.
 */
class TimerHandler extends Handler {
    private final WeakReference<NewSquareDataRequest> request;

    TimerHandler(NewSquareDataRequest request) {
        super(Looper.getMainLooper());
        this.request = new WeakReference<NewSquareDataRequest>(request);
    }

    @Override
    public void handleMessage(Message msg) {
        NewSquareDataRequest r = request.get();
        if (r != null) {
            r.getJsonData(false);
        }
    }
}
