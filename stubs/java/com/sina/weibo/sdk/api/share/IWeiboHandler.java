// Stand-in for the Weibo SDK's callback (com.sina.weibo.sdk); Weibo is not rebuilt here.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
