/*
 * Contract for a touch gesture detector that consumes motion events, reports whether scaling is
 * active, and forwards gestures to a listener.
 */
package com.xp.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    public abstract boolean onTouchEvent(MotionEvent ev);

    public abstract boolean isScaling();

    public abstract void setOnGestureListener(OnGestureListener listener);

}
