package com.xp.lormetec.widget.view.widget.dragimage;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Detector for a drag (or move) gesture. Essentially the translation of a point on the touch screen.
 * 
 */
public class MoveGestureDetector extends TouchGestureDetector {

	/**
	 * This is a shared instance returned by getTranslation(), so callers must never modify the
	 * returned point.
	 */
	private static final PointF ZERO_POINT = new PointF();

	// ---------------------------------------------------------------------------
	// Input/Derived values
	// ---------------------------------------------------------------------------
	private PointF currentCentroid;
	private PointF prevCentroid;

	private PointF totalTranslation = new PointF();
	private PointF translation = new PointF();

	private final MoveGestureListener listener;

	/**
	 * Callback interface for move gesture notifications.
	 */
	public interface MoveGestureListener {
		public boolean onMoveBegin(MoveGestureDetector detector);

		public boolean onMove(MoveGestureDetector detector);

		public void onMoveEnd(MoveGestureDetector detector);
	}

	/**
	 * Convenience class to avoid empty method body.
	 */
	public static class SimpleMoveListener implements MoveGestureListener {
		@Override
		public boolean onMoveBegin(MoveGestureDetector detector) {
			return true;
		}

		@Override
		public boolean onMove(MoveGestureDetector detector) {
			return false;
		}

		@Override
		public void onMoveEnd(MoveGestureDetector detector) {
		}
	}

	public MoveGestureDetector(Context context, MoveGestureListener listener) {
		super(context);
		this.listener = listener;
	}

	/*
	 * 计算这些点的中心点坐标
	 */
	private PointF computeCentroid(MotionEvent event) {
		final int pointerCount = event.getPointerCount();
		float sumX = 0;
		float sumY = 0;
		for (int i = 0; i < pointerCount; i++) {
			sumX += event.getX(i);
			sumY += event.getY(i);
		}

		// A MotionEvent always has at least one pointer, so the division is never by zero.
		return new PointF(sumX / pointerCount, sumY / pointerCount);
	}

	// ---------------------------------------------------------------------------
	// Overrides
	// ---------------------------------------------------------------------------

	@Override
	protected void handleStart(int action, MotionEvent event) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			reset();
			// Using the DOWN event as its own previous gives a zero first translation.
			prevEvent = MotionEvent.obtain(event);
			timeDelta = 0;
			updatePrevious(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// Only accept the first occurrence.
			inProgress = listener.onMoveBegin(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Return the translation delta (only X and Y) from the current event.
	 */
	public PointF getTranslation() {
		return translation;
	}

	@Override
	protected void handleProgress(int action, MotionEvent event) {
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			updatePrevious(event);

			float velocity = currPressure / prevPressure;// 当前压力与之前压力对比
			// A move whose pressure drops below 67% of the reference event's is ignored, for
			// example 0.3 after 0.6. The reference event is kept.
			if (velocity > 0.67f) {
				if (listener.onMove(this)) {// 调用移动监听
					// The reference advances only when the listener accepts. If it doesn't, later
					// translations are measured from the last accepted event and grow
					// cumulatively.
					prevEvent.recycle();
					prevEvent = MotionEvent.obtain(event);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// end here
			listener.onMoveEnd(this);
			reset();
			break;
		default:
			break;
		}
	}

	@Override
	protected void updatePrevious(MotionEvent event) {
		super.updatePrevious(event);

		MotionEvent prev = prevEvent;
		currentCentroid = computeCentroid(event);
		prevCentroid = computeCentroid(prev);

		/*
		 * If the number of pointers has changed from the previous event we can't count on the previous centroid as
		 * valid
		 */
		boolean changedPointers = prev.getPointerCount() != event.getPointerCount();
		// When the finger count changes, the centroid jumps, so zero is reported instead of a
		// false move.
		translation = changedPointers ? ZERO_POINT : new PointF(currentCentroid.x - prevCentroid.x, currentCentroid.y - prevCentroid.y);

		totalTranslation.x += translation.x;
		totalTranslation.y += translation.y;
	}

}
