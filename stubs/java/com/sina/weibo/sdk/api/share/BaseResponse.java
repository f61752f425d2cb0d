// Stand-in for the Weibo SDK's response (com.sina.weibo.sdk); Weibo is not rebuilt here.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
