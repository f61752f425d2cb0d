package com.xp.lormetec.ui.request;

import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * Runs on the Timer thread at each interval and hands the refresh to the request's TimerHandler.
 */
class RefreshTimerTask extends TimerTask {
    private final WeakReference<NewSquareDataRequest> request;

    RefreshTimerTask(NewSquareDataRequest request) {
        this.request = new WeakReference<NewSquareDataRequest>(request);
    }

    @Override
    public void run() {
        NewSquareDataRequest r = request.get();
        Handler handler = r == null ? null : r.mTimerHandler;
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }
}
