// Stand-in for the WeChat SDK's image object (com.tencent.mm.sdk); WeChat is not rebuilt here.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    public void setImagePath(String path) {
        this.imagePath = path;
    }
}
