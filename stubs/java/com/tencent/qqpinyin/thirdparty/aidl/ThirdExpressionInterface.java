// Stand-in for the keyboard app's AIDL service interface (com.tencent.qqpinyin.thirdparty.aidl). The
// keyboard app is the host of that service and is not rebuilt, so binding finds no service here;
// asInterface only returns an interface that lives in this process.
package com.tencent.qqpinyin.thirdparty.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ThirdExpressionInterface extends IInterface {
    String DESCRIPTOR = "com.tencent.qqpinyin.thirdparty.aidl.ThirdExpressionInterface";

    void isInvalid(String expPkgId, OnThirdExpressionListener listener) throws RemoteException;

    void sendThirdExpressionBean(ThirdExpressionBean bean, OnThirdExpressionListener listener) throws RemoteException;

    void sendThirdExpressionToTab(ThirdTabBean bean, OnThirdExpressionListener listener) throws RemoteException;

    abstract class Stub extends Binder implements ThirdExpressionInterface {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ThirdExpressionInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ThirdExpressionInterface ? (ThirdExpressionInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
