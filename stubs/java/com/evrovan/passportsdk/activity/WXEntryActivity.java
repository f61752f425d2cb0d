// Stand-in for the sign-in SDK's WeChat entry screen (com.evrovan.passportsdk.activity). WeChat is
// not rebuilt here, so no sign-in answer ever arrives: a request or response just closes it.
package com.evrovan.passportsdk.activity;

import android.app.Activity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        finish();
    }
}
