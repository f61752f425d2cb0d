/*
 * A RelativeLayout that draws a dashed border around a given rectangle and, when enabled, fills
 * everything outside it with rectColor. The rectangle, fill color and mask flag are only stored by
 * their setters and take effect on the next draw; setDefaultColor and setLimitBorderColor also
 * request a redraw. setWillNotDraw(false) in init is what lets onDraw run for this layout.
 */
package com.xp.lormetec.widget.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.xp.lormetec.R;

import java.util.ArrayList;
import java.util.List;

public class DrawRectRelativeLayout extends RelativeLayout {
	private List<Rect> mRectList = new ArrayList<Rect>();
	private Rect rect;
	private boolean needSetBorder = false;
	private int strokeWidth;
	private int borderColor;

	private Context context;

	private int normalBorderColor;
	private int limitBorderColor;
	public int rectColor = 0;

	public DrawRectRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public DrawRectRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DrawRectRelativeLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		strokeWidth = this.context.getResources().getDimensionPixelSize(
				R.dimen.make_pic_add_text_border_width);
		setWillNotDraw(false);
		normalBorderColor = this.context.getResources().getColor(
				R.color.head_edit_border_normal_color);
		limitBorderColor = this.context.getResources().getColor(
				R.color.yellow_bar_bg);
		borderColor = normalBorderColor;
	}

	public boolean isDefaultColor() {
		return borderColor == normalBorderColor;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public Rect getRect() {
		return rect;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (rect != null) {
			Paint paint = new Paint();
			// The mask stops two stroke widths outside the rect, while the border runs one stroke
			// width out, so the border falls in the unmasked gap. With strokeWidth 2 and rect.top
			// 100, the mask ends at 96 and the border line lies at 98.
			int offset = strokeWidth * 2;
			if (needSetBorder) {
				paint.setColor(rectColor);
				// Four bands cover the outside without overlap: a full-width top band, left and
				// right strips below it, and a bottom band between the strips.
				canvas.drawRect(0, 0, getWidth(), rect.top - offset, paint);
				canvas.drawRect(0, rect.top - offset, rect.left - offset, getHeight(), paint);
				canvas.drawRect(rect.right + offset, rect.top - offset, getWidth(), getHeight(), paint);
				canvas.drawRect(rect.left - offset, rect.bottom + offset, rect.right + offset, getHeight(), paint);
			}

			Paint rectPaint = new Paint();
			rectPaint.setStrokeWidth(strokeWidth);
			rectPaint.setColor(borderColor);

			// Dashes and gaps are each five stroke widths long; the phase of 1 shifts the
			// pattern's start by one pixel.
			float[] dashValue = new float[] { strokeWidth * 5, strokeWidth * 5, strokeWidth * 5,
					strokeWidth * 5 };

			PathEffect pae = new DashPathEffect(dashValue, 1);
			rectPaint.setPathEffect(pae);
			rectPaint.setAntiAlias(true);
			rectPaint.setStyle(Paint.Style.STROKE);
			Path path = new Path();
			path.moveTo(rect.left - strokeWidth, rect.top - strokeWidth);
			path.lineTo(rect.right + strokeWidth, rect.top - strokeWidth);
			path.lineTo(rect.right + strokeWidth, rect.bottom + strokeWidth);
			path.lineTo(rect.left - strokeWidth, rect.bottom + strokeWidth);
			path.lineTo(rect.left - strokeWidth, rect.top - strokeWidth);
			canvas.drawPath(path, rectPaint);
		}

	}

	public void setBorderColor(int color) {
		borderColor = color;
	}

	public void setDefaultColor() {
		borderColor = normalBorderColor;
		invalidate();
	}

	public void setLimitBorderColor() {
		borderColor = limitBorderColor;
		invalidate();
	}

	public void setNeedSetBorder(boolean need) {
		this.needSetBorder = need;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}
	
	public void setRectColor(int color)
	{
		rectColor = color;
	}

}
