/*
 * Shows an image that can be dragged and pinch-zoomed inside the view, and reports taps and matrix
 * changes to optional listeners. The layout state is a scale factor plus focusX/focusY, the view
 * coordinates where the image centre sits. scheduleFrame sets them to fill the view when the
 * drawable or measured size changes. The scale and move detectors change them during a touch,
 * onTouchEvent rebuilds the matrix from them on each event, and refresh pulls the image back
 * inside the view when the gesture ends. Every placement works from the cached image and view
 * sizes that setImageDrawable and onMeasure fill in.
 */
package com.xp.lormetec.widget.view.widget.dragimage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.util.ScreenUtils;

/**
 * 支持手势移动、放大、缩小的ImageView
 * 
 */
public class GestureDetialImageView extends GifImageView {

	/**
	 * Optional; when set, it receives the view's image matrix after scheduleFrame, after refresh
	 * and after each touch event handled while canScale is true.
	 */
	private GestureMatrixChangeListener matrixChangeListener;

	/** 图片缩放比例： */
	private float scaleFactor = 1.f;
	/**
	 * focusX and focusY are view coordinates of the centre of the scaled image; each matrix is
	 * built so that the image centre lands on this point.
	 */
	private float focusX = 0f;
	private float focusY = 0f;
	/**
	 * Cached scaled size, updated only when getScaledImageCenterX/Y run, so the public getters
	 * return the size from the last placement or touch.
	 */
	private float scaledImageWidth;
	private float scaledImageHeight;
	/**
	 * Intrinsic drawable size in pixels, taken in setImageDrawable or onMeasure.
	 */
	private int imageWidth;
	private int imageHeight;
	/**
	 * Measured size; onMeasure may replace the height with the activity root view's height.
	 */
	private int viewWidth;
	private int viewHeight;

	private ScaleGestureDetector scaleDetector;
	private MoveGestureDetector moveDetector;

	/** 触发点击事件的移动触发距离， 单位：像素 */
	public int touchSlop = 3;

	/**
	 * One matrix instance is reused for every placement; it is reset before each rebuild so no
	 * earlier scale or translation carries over.
	 */
	private Matrix matrix = new Matrix();
	private Context context;

	private PointF downPoint = new PointF();// 触摸起点
	private PointF touchPoint = new PointF();// 当前触摸点
	/**
	 * canTouch gates only the gesture detectors, while canScale gates all matrix handling,
	 * measuring and placement.
	 */
	private boolean canTouch = true;// 能否拖动、缩放
	private boolean canScale = true;

	/**
	 * x and y are the raw screen coordinates of the release, not image coordinates.
	 */
	public interface GestureImageClickListener {

		void onImageClick(GestureDetialImageView imageView, float x, float y);
	}

	public interface GestureMatrixChangeListener {
		void onMatrixChanged(GestureDetialImageView imageView, Matrix matrix);
	}

	public GestureDetialImageView(Context context) {
		super(context);
		init(context);
	}

	public GestureDetialImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		if (canScale) {
			setImageMatrix(matrix);
			setScaleType(ScaleType.MATRIX);
		}

		// Both detectors write their results back into scaleFactor and focusX/focusY through the
		// inner listener classes. The slop is multiplied by screen density only above 1; for
		// example, 3 px at density 2.75 becomes (int) 8.25 = 8 px.
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		moveDetector = new MoveGestureDetector(context, new DragMoveListener());
		setBackgroundColor(Color.TRANSPARENT);

		if (ScreenUtils.screenDensity > 1) {
			touchSlop = (int) (touchSlop * ScreenUtils.screenDensity);
		}
	}

	/**
	 * 获取缩放后的图片宽度一半
	 * 
	 * @return
	 */
	private float getScaledImageCenterX() {
		// Updating the cached width here keeps scaledImageWidth current for refresh and
		// getCurrentImageWidth.
		scaledImageWidth = imageWidth * scaleFactor;
		return scaledImageWidth / 2;
	}

	/**
	 * 获取缩放后的图片高度一半
	 * 
	 * @return
	 */
	private float getScaledImageCenterY() {
		// Updating the cached height here keeps scaledImageHeight current for refresh and
		// getCurrentImageHeight.
		scaledImageHeight = imageHeight * scaleFactor;
		return scaledImageHeight / 2;
	}

	/**
	 * Overrides the parent's hook with no work; setup is done in init instead.
	 */
	@Override
	protected void initView(Context context) {
	}

	/**
	 * 获取当前图片的高
	 * 
	 * @return
	 */
	public float getCurrentImageHeight() {
		// Returns the value as of the last getScaledImageCenterY call, so it only changes on the
		// next placement or touch.
		return scaledImageHeight;
	}

	/**
	 * 获取缩放宽度
	 * 
	 * @return
	 */
	public float getCurrentImageWidth() {
		return scaledImageWidth;
	}

	/**
	 * 中心点的位置
	 * 
	 * @return
	 */
	public float getFocusX() {
		return focusX;
	}

	public float getFocusY() {
		return focusY;
	}

	/**
	 * 图片适合屏幕大小调整
	 */
	public void scheduleFrame() {
		setScaleType(ScaleType.MATRIX);
		matrix.reset();

		DebugLog.print("GestureDetialImageView", DebugLog.isDebug() ? "mViewWidth = " + viewWidth + ", mViewHeight = " + viewHeight : "");
		DebugLog.print("GestureDetialImageView", DebugLog.isDebug() ? "mImageWidth = " + imageWidth + ", mImageHeight = " + imageHeight : "");

		DebugLog.print("GestureDetialImageView", DebugLog.isDebug() ? "mMovieWidthMargin = " + movieWidthMargin + ", mMovieHeightMargin = " + movieHeightMargin : "");
		// Scales to the space left after the inherited movie margins. Taking the larger ratio
		// fills the view on both axes and crops the overflow. Example: a 1080x1920 view with
		// margins 0 and a 540x480 image gives scaleX 2 and scaleY 4, so the scale is 4 and the
		// image becomes 2160x1920.
		float scaleX = ((viewWidth - movieWidthMargin) + 0f) / imageWidth;
		float scaleY = ((viewHeight - movieHeightMargin) + 0f) / imageHeight;
		DebugLog.print("GestureDetialImageView", DebugLog.isDebug() ? "scaleX = " + scaleX + ", scaleY = " + scaleY : "");

		scaleFactor = Math.max(scaleX, scaleY);
		matrix.setScale(scaleFactor, scaleFactor);
		DebugLog.print("GestureDetialImageView", DebugLog.isDebug() ? "mScaleFactor = " + scaleFactor + ", mImageHeight = " + imageHeight : "");

		// 剩余的空间,2个高度+2个宽也的剩余宽度
		float redundantYSpace = viewHeight - movieMarginTop - scaleFactor * imageHeight;
		// Half the leftover space on each axis centres the image, and it goes negative when the
		// image overflows. In the example, x = (1080 - 2160) / 2 = -540 and, with movieMarginTop
		// 0, y = 0. So focusX = -540 + 1080 = 540, the view centre.
		float redundantXSpace = viewWidth - scaleFactor * imageWidth;
		redundantYSpace /= 2;
		redundantXSpace /= 2;

		DebugLog.print("GestureDetialImageView", DebugLog.isDebug() ? "mViewHeight = " + viewHeight + ", redundantYSpace = " + redundantYSpace + ", mMovieMarginTop = " + movieMarginTop : "");

		matrix.postTranslate(redundantXSpace, redundantYSpace);
		// 缩放后图片宽度一半
		focusX = redundantXSpace + getScaledImageCenterX();
		focusY = redundantYSpace + getScaledImageCenterY();
		setImageMatrix(matrix);
		if (null != matrixChangeListener) {
			matrixChangeListener.onMatrixChanged(this, getImageMatrix());
		}
	}

	/*
	 * 保证图片四周不留空隙
	 */
	public void refresh() {
		matrix.reset();
		matrix.setScale(scaleFactor, scaleFactor);
		float scaleCenterX = getScaledImageCenterX();
		float scaleCenterY = getScaledImageCenterY();
		// Edges of the scaled image as it would sit around the current focus, in view coordinates.
		float leftEdge = focusX - scaleCenterX;
		float rightEdge = focusX + scaleCenterX;
		float topEdge = focusY - scaleCenterY;
		float bottomEdge = focusY + scaleCenterY;

		DebugLog.print("GestureDetialImageView", DebugLog.isDebug() ? "scaledImageCenterX = " + scaleCenterX + ", scaledImageCenterY = " + scaleCenterY : "");
		DebugLog.print("GestureDetialImageView", DebugLog.isDebug() ? "leftAdge = " + leftEdge + ", rightAdge = " + rightEdge + ", topAdge = " + topEdge + ", bottomAdge = " + bottomEdge : "");

		// leftOff means a gap at the left and rightOff a gap at the right. Gaps on both sides
		// centre the image. A gap on one side snaps that edge to the view border when the image is
		// wider than the view, and otherwise centres it. No gap keeps leftEdge. Example: view
		// 1080, width 2160, focusX 1500 gives left 420 and right 2580; only leftOff holds, so
		// leftEdge becomes 0 and focusX moves to 1080.
		boolean leftOff = leftEdge >= 0;// 左偏移
		boolean rightOff = rightEdge <= viewWidth;// 右偏移
		float xOffPadding = (viewWidth - scaledImageWidth) / 2;
		if (leftOff && rightOff) {
			leftEdge = xOffPadding;
		} else if (leftOff && !rightOff) {
			if (scaledImageWidth > viewWidth) {
				leftEdge = 0;
			} else {
				leftEdge = xOffPadding;
			}
		} else if (!leftOff && rightOff) {
			if (scaledImageWidth > viewWidth) {
				leftEdge = viewWidth - scaledImageWidth;
			} else {
				leftEdge = xOffPadding;
			}
		}

		boolean topOff = topEdge >= 0;// 上偏移
		boolean bottomOff = bottomEdge <= viewHeight;// 下偏移

		// The vertical rule uses two heights. Images no taller than viewHeight minus
		// movieMarginTop are centred in that shorter band measured from the top. Images between
		// the two heights are centred in the full view. Only images taller than the full view snap
		// to the top or bottom border.
		int smallViewHeight = viewHeight - movieMarginTop;
		DebugLog.print("GestureDetialImageView", DebugLog.isDebug() ? "smallViewHeight = " + smallViewHeight + ", mViewHeight = " + viewHeight + ", mCurrentHeight = " + scaledImageHeight : "");
		float yOffPadding = (smallViewHeight - scaledImageHeight) / 2;
		if (topOff && bottomOff) {
			if (scaledImageHeight > smallViewHeight) {
				topEdge = (viewHeight - scaledImageHeight) / 2;
			} else {
				topEdge = yOffPadding;
			}
		} else if (topOff && !bottomOff) {

			if (scaledImageHeight > viewHeight) {
				topEdge = 0;
			} else if (scaledImageHeight > smallViewHeight) {
				topEdge = (viewHeight - scaledImageHeight) / 2;
			} else {
				topEdge = yOffPadding;
			}
		} else if (!topOff && bottomOff) {
			if (scaledImageHeight > viewHeight) {
				topEdge = viewHeight - scaledImageHeight;
			} else if (scaledImageHeight > smallViewHeight) {
				topEdge = (viewHeight - scaledImageHeight) / 2;
			} else {
				topEdge = yOffPadding;
			}
		}
		// The translation is applied after the scale, so it is in view pixels; the focus is then
		// recomputed from the clamped left and top edges.
		matrix.postTranslate(leftEdge, topEdge);

		focusX = leftEdge + getScaledImageCenterX();
		focusY = topEdge + getScaledImageCenterY();
		setImageMatrix(matrix);
		if (null != matrixChangeListener) {
			matrixChangeListener.onMatrixChanged(this, getImageMatrix());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Placement is redone only when the measured size actually changes, so repeated measure
		// passes keep the current zoom and pan.
		if (canScale
				&& (viewWidth != MeasureSpec.getSize(widthMeasureSpec) || viewHeight != MeasureSpec.getSize(heightMeasureSpec))) {
			viewWidth = MeasureSpec.getSize(widthMeasureSpec);
			viewHeight = MeasureSpec.getSize(heightMeasureSpec);
			// The context must be a BaseActivity or the cast throws; when its root view already
			// has a positive height, that height replaces the measured one.
			if (((BaseActivity) context).getRootView() != null && ((BaseActivity) context).getRootView().getHeight() > 0 && viewHeight != ((BaseActivity) context).getRootView().getHeight()) {
				viewHeight = ((BaseActivity) context).getRootView().getHeight();
			}

			DebugLog.print("GestureDetialImageView", DebugLog.isDebug() ? "mViewWidth = " + viewWidth + ", mViewHeight = " + viewHeight : "");

			Drawable drawable = getDrawable();
			// Zero intrinsic sizes are skipped here because scheduleFrame divides by them.
			if (null != drawable && drawable.getIntrinsicWidth() != 0 && drawable.getIntrinsicHeight() != 0) {
				imageHeight = drawable.getIntrinsicHeight();
				imageWidth = drawable.getIntrinsicWidth();
				DebugLog.print("GestureDetialImageView", DebugLog.isDebug() ? "mImageWidth = " + imageWidth + ", mImageHeight = " + imageHeight : "");
				scheduleFrame();
			}
		}
	}

	/**
	 * Takes effect on the next measure, drawable change or touch event; it does not undo a matrix
	 * already set.
	 */
	public void setCanScale(boolean canScale) {
		this.canScale = canScale;
	}

	/**
	 * When false, touches still rebuild the matrix, report clicks and run refresh, but scale and
	 * focus stop changing.
	 */
	public void setCanTouch(boolean canTouch) {
		this.canTouch = canTouch;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Any non-null drawable resets the view to the fill-the-view placement, discarding earlier
		// zoom and pan.
		if (canScale && null != drawable) {
			imageHeight = drawable.getIntrinsicHeight();
			imageWidth = drawable.getIntrinsicWidth();
			scheduleFrame();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (canScale) {
			setScaleType(ScaleType.MATRIX);
			if (canTouch) {
				// The detectors run first, so scaleFactor and focusX/focusY already reflect this
				// event before the matrix is rebuilt.
				scaleDetector.onTouchEvent(event);
				moveDetector.handleTouchEvent(event);
			}
			float scadledImageCenterX = getScaledImageCenterX();
			float scaledImageCenterY = getScaledImageCenterY();
			DebugLog.print("GestureDetialImageView", DebugLog.isDebug() ? "scaledImageCenterX = " + scadledImageCenterX + ", scaledImageCenterY = " + scaledImageCenterY : "");
			// 中心坐标位置差
			float deltaX = focusX - scadledImageCenterX;
			float deltaY = focusY - scaledImageCenterY;
			DebugLog.print("GestureDetialImageView", DebugLog.isDebug() ? "mFocusX = " + focusX + ", mFocusY = " + focusY : "");
			DebugLog.print("GestureDetialImageView", DebugLog.isDebug() ? "deltaX = " + deltaX + ", deltaY = " + deltaY : "");
			// 必须按照缩放、平移的顺序
			matrix.reset();
			matrix.postScale(scaleFactor, scaleFactor);
			matrix.postTranslate(deltaX, deltaY);

			touchPoint = new PointF(event.getX(), event.getY());
			// downPoint is set only on the first finger down, so the release is compared with
			// where the gesture started.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downPoint.set(touchPoint);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {// 当滑动距离过小时是点击事件
				int xDiff = (int) Math.abs(touchPoint.x - downPoint.x);
				int yDiff = (int) Math.abs(touchPoint.y - downPoint.y);
				// A release is a tap only when both axis distances, truncated to whole pixels, are
				// below touchSlop. With slop 8, a move of 7.9 px right and 3 px down is a tap, but
				// 8 px is not.
				if (xDiff < touchSlop && yDiff < touchSlop) {// 触发点击点击事件
					performClick();
					if (clickListener != null) {
						Matrix inverse = new Matrix();
						matrix.invert(inverse);
						float[] touchPoint = new float[] { event.getX(), event.getY() };
						inverse.mapPoints(touchPoint);
						clickListener.onImageClick(this, event.getRawX(), event.getRawY());
					}
				}
			}

			// The matrix is pushed on every event, so the image follows the fingers while dragging
			// or pinching.
			setImageMatrix(matrix);
			if (null != matrixChangeListener) {
				matrixChangeListener.onMatrixChanged(this, getImageMatrix());
			}

			DebugLog.print("GestureDetialImageView", DebugLog.isDebug() ? "event.getAction() = " + event.getAction() : "");
			// The image is snapped back inside the view only when the gesture ends; during the
			// drag it may leave gaps.
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				refresh();
			}
		}
		// Returning true keeps the rest of the gesture's events coming to this view, even when
		// canScale is false.
		return true;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Multiplies by this event's span ratio and clamps the result to [minScale, 20]; for
			// example, 0.5 pinched by 0.6 gives 0.3, which is raised to 0.4.
			scaleFactor = scaleFactor * detector.getScaleFactor();
			// Don't let the object get too small or too large.
			scaleFactor = Math.max(minScale, Math.min(scaleFactor, 20.0f));
			return true;
		}
	}

	private class DragMoveListener extends MoveGestureDetector.SimpleMoveListener {
		@Override
		public boolean onMove(MoveGestureDetector detector) {
			// Adds the finger centroid's movement since the last accepted event to the focus, so
			// the image centre moves exactly as far as the fingers.
			PointF d = detector.getTranslation();
			focusX += d.x;
			focusY += d.y;
			return true;
		}
	}

	/**
	 * 事件监听
	 */
	public void setOnMatrixChangeListener(GestureMatrixChangeListener matrixChangeListener) {
		this.matrixChangeListener = matrixChangeListener;
	}

	private GestureImageClickListener clickListener;// 点击事件

	/**
	 * This overloads View.setOnClickListener, and performClick in onTouchEvent still fires any
	 * standard click listener as well.
	 */
	public void setOnClickListener(GestureImageClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * This value is shared by all instances and read on every scale step, so changing it affects
	 * every view of this class.
	 */
	public static float minScale = 0.4f;// 最小缩放比例
}
