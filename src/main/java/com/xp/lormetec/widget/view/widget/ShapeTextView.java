/*
 * Draws outlined text by keeping a second, unattached TextView with the same text whose paint uses
 * a 3dp stroke in white. onDraw paints that stroke copy first and the normal text over it.
 * Measure, layout and layout params are forwarded to the copy so both texts share bounds.
 */
package com.xp.lormetec.widget.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xp.lormetec.utils.DensityUtils;

/**
 * 描述：带描边的文字自定义控件
 */
public class ShapeTextView extends TextView {

    /**
     * Never added to a view hierarchy. It is measured, laid out and drawn only through this view's
     * overrides.
     */
    private TextView strokeView = null;

    public ShapeTextView(Context context) {
        super(context);
        strokeView = new TextView(context);
        applyStrokeStyle();
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The copy receives the same attributes, so its text size and font match and the outline
        // lines up with the fill.
        strokeView = new TextView(context, attrs);
        applyStrokeStyle();
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeView = new TextView(context, attrs, defStyle);
        applyStrokeStyle();
    }

    /**
     * Gravity is copied once at construction, so a later setGravity on this view does not reach
     * the outline copy.
     */
    public void applyStrokeStyle() {        //设置描边效果
        TextPaint tp = strokeView.getPaint();
        tp.setStrokeWidth(DensityUtils.dipToPx(getContext(), 3f));
        tp.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(Color.WHITE);
        strokeView.setGravity(this.getGravity());
    }


    @Override
    protected void onDraw(Canvas canvas) {
        strokeView.draw(canvas); //绘制描边
        super.onDraw(canvas);   //调用父类的内容绘制
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Gives the copy the same bounds passed to this view, so its text is positioned like the
        // fill text.
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text changes reach the outline copy only here, so the copy is updated on the next
        // measure pass after setText.
        CharSequence text = strokeView.getText();
        if (text == null || !text.equals(this.getText())) {      //如果描边控件的text尚未被设置或者已经更改
            strokeView.setText(this.getText());                   //设置描边控件的text和当前控件相同
            this.postInvalidate();                              //强制重绘当前控件
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  //调用父类测量方法进行测量
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);//描边控件使用同样的测量参数
    }

    /**
     * Replaces the white stroke colour set in applyStrokeStyle.
     */
    public void setBorderColor(int color) {        //设置描边色
        strokeView.setTextColor(color);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }
}
