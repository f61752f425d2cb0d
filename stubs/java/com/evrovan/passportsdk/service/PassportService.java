// Stand-in for the sign-in SDK's background service (com.evrovan.passportsdk). The SDK checks that
// it is declared in the manifest; it does no work here.
package com.evrovan.passportsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PassportService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
