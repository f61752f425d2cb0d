// Working replacement for the keyboard library's download result receiver
// (com.tencent.qqpinyin.thirdexpress.library.service): hands DownloadApkService's results to the
// Receiver set on it, on the given handler's thread.
package com.tencent.qqpinyin.thirdexpress.library.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class DownloadApkReceiver extends ResultReceiver {
    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle data);
    }

    private Receiver receiver;

    public DownloadApkReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (receiver != null) {
            receiver.onReceiveResult(resultCode, resultData);
        }
    }
}
