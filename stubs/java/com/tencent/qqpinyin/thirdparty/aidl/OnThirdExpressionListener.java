// Stand-in for the keyboard app's AIDL callback (com.tencent.qqpinyin.thirdparty.aidl). The keyboard
// app is the host of that service and is not rebuilt: a Stub here is a local Binder only.
package com.tencent.qqpinyin.thirdparty.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OnThirdExpressionListener extends IInterface {
    void onFinish(int statusCode) throws RemoteException;

    abstract class Stub extends Binder implements OnThirdExpressionListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
