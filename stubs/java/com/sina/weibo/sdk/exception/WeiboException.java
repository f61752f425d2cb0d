// Stand-in for the Weibo SDK's exception (com.sina.weibo.sdk); Weibo is not rebuilt here.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
