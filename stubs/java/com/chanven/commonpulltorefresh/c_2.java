// Working replacement for the pull-to-refresh library's UI callback (com.chanven.commonpulltorefresh),
// under the shrunk name callers use. a(frame): reset; b: pull begins; c: refresh begins;
// d: refresh complete; a(frame, underTouch, status, indicator): the pulled offset changed.
package com.chanven.commonpulltorefresh;

public interface c_2 {
    void a(PtrFrameLayout frame);

    void b(PtrFrameLayout frame);

    void c(PtrFrameLayout frame);

    void d(PtrFrameLayout frame);

    void a(PtrFrameLayout frame, boolean isUnderTouch, byte status, com.chanven.commonpulltorefresh.a.a_2 indicator);
}
