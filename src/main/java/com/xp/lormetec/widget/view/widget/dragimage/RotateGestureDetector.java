/*
 * Detects a two-finger rotation on top of the multi-touch base class and reports it through
 * RotateGestureListener. A gesture starts on a second finger down, or on a later move, once
 * isNearEdge returns false for the event. While a gesture is in progress, each move updates the
 * spans and may call onRotate. A finger up or a cancel ends the gesture with onRotateEnd and
 * clears the state through reset.
 */
package com.xp.lormetec.widget.view.widget.dragimage;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detector for a rotation gesture.
 * 
 */
public class RotateGestureDetector extends MultiTouchGestureDetector {
	/**
	 * Holds the last isNearEdge result; the begin and end callbacks fire only while it is false.
	 */
	private boolean valid;

	private final RotateGestureListener listener;

	/**
	 * Callback interface for rotation gesture notifications.
	 */
	public interface RotateGestureListener {
		public boolean onRotateBegin(RotateGestureDetector detector);

		public boolean onRotate(RotateGestureDetector detector);

		public void onRotateEnd(RotateGestureDetector detector);
	}

	/**
	 * Convenience class to avoid empty method body.
	 */
	public static class SimpleRotateListener implements RotateGestureListener {
		@Override
		public boolean onRotateBegin(RotateGestureDetector detector) {
			return true;
		}

		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			return false;
		}

		@Override
		public void onRotateEnd(RotateGestureDetector detector) {
		}
	}

	public RotateGestureDetector(Context context, RotateGestureListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected void reset() {
		super.reset();
		valid = false;
	}

	// ---------------------------------------------------------------------------
	// Overrides
	// ---------------------------------------------------------------------------

	@Override
	protected void handleStart(int action, MotionEvent event) {
		switch (action) {
		case MotionEvent.ACTION_POINTER_DOWN:
			reset();
			prevEvent = MotionEvent.obtain(event);
			timeDelta = 0;

			updatePrevious(event);
			valid = isNearEdge(event);
			if (!valid) {
				inProgress = listener.onRotateBegin(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!valid) {
				break;
			}
			valid = isNearEdge(event);
			if (!valid) {
				inProgress = listener.onRotateBegin(this);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (!valid) {
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Return the rotation from the current event.
	 */
	public float getRotationDegrees() {
		// Angle of the previous finger span minus the angle of the current span, in degrees; for
		// example, span (1, 0) followed by (0, 1) gives 0 - 90 = -90.
		double angle = Math.atan2(prevSpanY, prevSpanX) - Math.atan2(spanY, spanX);
		return (float) (angle * 180 / Math.PI);
	}

	@Override
	protected void handleProgress(int action, MotionEvent event) {
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			updatePrevious(event);

			// onRotate is called only when current pressure is above 0.67 of the previous
			// pressure. If onRotate returns false, prevEvent is kept, so the next move is measured
			// against the last accepted event.
			if ((currPressure / prevPressure) > 0.67f) {
				if (listener.onRotate(this)) {
					prevEvent.recycle();
					prevEvent = MotionEvent.obtain(event);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			updatePrevious(event);
			if (!valid) {
				listener.onRotateEnd(this);
			}
			reset();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (!valid) {
				listener.onRotateEnd(this);
			}
			reset();
			break;
		default:
			break;
		}
	}

}
