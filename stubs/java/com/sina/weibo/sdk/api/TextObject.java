// Stand-in for the Weibo SDK's text object (com.sina.weibo.sdk); Weibo is not rebuilt here.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
