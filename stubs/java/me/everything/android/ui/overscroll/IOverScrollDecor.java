// Working replacement for the over-scroll library's decorator type (me.everything.android.ui.overscroll).
package me.everything.android.ui.overscroll;

public interface IOverScrollDecor {
    int STATE_IDLE = 0;
    int STATE_DRAG_START_SIDE = 1;
    int STATE_DRAG_END_SIDE = 2;
    int STATE_BOUNCE_BACK = 3;

    void setOverScrollUpdateListener(IOverScrollUpdateListener listener);
}
