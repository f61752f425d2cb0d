// Stand-in for the Weibo SDK's message (com.sina.weibo.sdk); Weibo is not rebuilt here.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
