// Working replacement for the pull-to-refresh library's refresh handler (com.chanven.commonpulltorefresh),
// under the shrunk name callers use: a(frame) is called when a refresh begins.
package com.chanven.commonpulltorefresh;

public interface a_2 {
    void a(PtrFrameLayout frame);
}
