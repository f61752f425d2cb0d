// Stand-in for the Weibo SDK's factory (com.sina.weibo.sdk). Weibo is not rebuilt here: no Weibo
// app is found, so a share request fails at once; the failed response comes back as Weibo sends
// it, to the app's activity for ACTION_RESPONSE, which hands it to handleWeiboResponse.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;

public final class WeiboShareSDK {
    public static final String ACTION_RESPONSE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    private static final String ERR_CODE = "_weibo_resp_errcode";
    private static final String ERR_MSG = "_weibo_resp_errstr";
    private static final String TRANSACTION = "_weibo_transaction";

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                                       String token, WeiboAuthListener listener) {
                activity.startActivity(new Intent(ACTION_RESPONSE).setPackage(activity.getPackageName())
                        .putExtra(ERR_CODE, WBConstants.ErrorCode.ERR_FAIL)
                        .putExtra(ERR_MSG, "Weibo is not installed")
                        .putExtra(TRANSACTION, request.transaction));
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
                response.errMsg = intent.getStringExtra(ERR_MSG);
                response.transaction = intent.getStringExtra(TRANSACTION);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
