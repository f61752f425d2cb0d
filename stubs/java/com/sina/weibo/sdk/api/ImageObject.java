// Stand-in for the Weibo SDK's image object (com.sina.weibo.sdk); Weibo is not rebuilt here.
package com.sina.weibo.sdk.api;

public class ImageObject extends BaseMediaObject {
    public String imagePath;
}
