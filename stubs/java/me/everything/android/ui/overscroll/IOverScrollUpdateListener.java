// Working replacement for the over-scroll library's update callback (me.everything.android.ui.overscroll).
package me.everything.android.ui.overscroll;

public interface IOverScrollUpdateListener {
    void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset);
}
