// Stand-in for the sign-in SDK's result callback (com.evrovan.passportsdk); the SDK is not rebuilt.
package com.evrovan.passportsdk;

import org.json.JSONObject;

public interface IResponseUIListener {
    void onSuccess(JSONObject result);

    void onFail(int errorCode, String errorMessage);
}
