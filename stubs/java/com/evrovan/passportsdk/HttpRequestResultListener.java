// Stand-in for the sign-in SDK's request callback (com.evrovan.passportsdk); the SDK is not rebuilt.
// A failure given as code and message is handed on as a Throwable.
package com.evrovan.passportsdk;

import com.android.volley.VolleyError;

public abstract class HttpRequestResultListener implements IResponseUIListener {
    public abstract void onFail(Throwable throwable, VolleyError error);

    @Override
    public void onFail(int errorCode, String errorMessage) {
        onFail(new Exception(errorCode + ": " + errorMessage), null);
    }
}
