// Stand-in for the WeChat SDK's emoji object (com.tencent.mm.sdk); WeChat is not rebuilt here.
package com.tencent.mm.sdk.modelmsg;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {
    public String emojiPath;
}
