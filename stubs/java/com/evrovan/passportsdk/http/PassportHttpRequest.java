// Stand-in for the sign-in SDK's server request (com.evrovan.passportsdk). No sign-in server is
// rebuilt here, so every request fails: the listener (if any) hears onFail at once.
package com.evrovan.passportsdk.http;

import android.content.Context;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.PassportConstant;

import java.util.HashMap;

public class PassportHttpRequest {
    private final String url;
    private final IResponseUIListener listener;
    private HashMap<String, String> params;

    public PassportHttpRequest(Context context, String url, int method, int retries, IResponseUIListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public void execute() {
        if (listener != null) {
            listener.onFail(PassportConstant.ERR_CODE_REQUEST_ERROR, "no sign-in server at " + url);
        }
    }
}
