/*
 * Base class for the gesture detectors. handleTouchEvent masks out the pointer index and sends
 * each event to handleStart until a subclass sets inProgress, then sends events to handleProgress.
 * Copies of the previous and current events are made with MotionEvent.obtain, and reset recycles
 * both copies and clears inProgress.
 */
package com.xp.lormetec.widget.view.widget.dragimage;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Implement gesture processing for touch events.
 */
public abstract class TouchGestureDetector {
	protected MotionEvent prevEvent;
	protected MotionEvent currEvent;

	protected boolean inProgress;

	protected final Context context;

	public TouchGestureDetector(Context context) {
		this.context = context;
	}

	protected void reset() {
		if (prevEvent != null) {
			prevEvent.recycle();
			prevEvent = null;
		}
		if (currEvent != null) {
			currEvent.recycle();
			currEvent = null;
		}
		inProgress = false;
	}

	/*
	 * 首先调用此函数
	 */
	protected abstract void handleStart(int action, MotionEvent event);

	/**
	 * Process the touch event.
	 * 
	 * @return true if successful.
	 */
	public boolean handleTouchEvent(MotionEvent event) {
		// Masking turns a second finger's pointer-down into plain ACTION_POINTER_DOWN, so the
		// subclasses' switch cases match.
		int action = (event.getAction() & MotionEvent.ACTION_MASK);
		// If in progress, do the incremental processing
		if (!inProgress) {
			handleStart(action, event);
		} else { // start processing events
			handleProgress(action, event);
		}
		return true;
	}

	/**
	 * 第二次调用此函数
	 * @param action
	 * @param event
	 */
	protected abstract void handleProgress(int action, MotionEvent event);

	// ---------------------------------------------------------------------------
	// Derived values
	// ---------------------------------------------------------------------------
	protected long timeDelta;
	protected float currPressure;
	protected float prevPressure;

	protected void updatePrevious(MotionEvent event) {
		// prevEvent must already be set, as the start handlers do before calling this. Pressures
		// are read for the pointer that caused each event.
		MotionEvent oldPrev = prevEvent;
		if (currEvent != null) {
			currEvent.recycle();
			currEvent = null;
		}
		currEvent = MotionEvent.obtain(event);

		timeDelta = event.getEventTime() - oldPrev.getEventTime();
		currPressure = event.getPressure(event.getActionIndex());
		prevPressure = oldPrev.getPressure(oldPrev.getActionIndex());
	}
}
