// Working replacement for the video-cache library's source info (com.danikula.videocache), under the
// shrunk name callers use: a cached url, its length in bytes and its MIME type.
package com.danikula.videocache;

public class o {
    public final String a;
    public final long b;
    public final String c;

    public o(String url, long length, String mime) {
        this.a = url;
        this.b = length;
        this.c = mime;
    }
}
