// Stand-in for the Weibo SDK's webpage object (com.sina.weibo.sdk); Weibo is not rebuilt here.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
