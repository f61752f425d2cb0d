/*
 * Consumes every touch and turns a press that is released near where it started into a click.
 * performClick runs first, then the optional listener receives the raw screen coordinates of the
 * release. The limit is a fixed 3 px on each axis, after truncating to whole pixels, and is not
 * scaled by density.
 */
package com.xp.lormetec.widget.view.widget.dragimage;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lormetec.apt.service.imageloader.view.GifImageView;

public class PublishDetialImageView extends GifImageView {

	public PublishDetialImageView(Context context) {
		super(context);
	}

	public PublishDetialImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initView(Context context) {

	}
	
	private PointF downPoint = new PointF();// 触摸起点
	private PointF currentPoint = new PointF();// 当前触摸点

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		currentPoint = new PointF(event.getX(), event.getY());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downPoint.set(currentPoint);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {// 当滑动距离过小时是点击事件
			int xDiff = (int) Math.abs(currentPoint.x - downPoint.x);
			int yDiff = (int) Math.abs(currentPoint.y - downPoint.y);
			if (xDiff < 3 && yDiff < 3) {// 触发点击点击事件
				performClick();
				if (clickListener != null) {
					clickListener.onImageClick(this,event.getRawX(),event.getRawY());
				}
			}
		}
		// Returning true keeps the later events of the gesture coming to this view.
		return true;
	}
	
	private PublishImageClickListener clickListener;//点击事件
	
	public interface PublishImageClickListener{
		void onImageClick(PublishDetialImageView imageView, float x, float y);
	}
	
	public void setOnClickListener(PublishImageClickListener clickListener){
		this.clickListener = clickListener;
	}


}
