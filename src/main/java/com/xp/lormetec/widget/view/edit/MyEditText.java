/*
 * An EditText that draws a rectangular border over its normal content, blue while focused and
 * black otherwise, with the stroke width read from a dimension resource at construction.
 */
package com.xp.lormetec.widget.view.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.xp.lormetec.R;

public class MyEditText extends EditText {
    private int borderWidth;

    public MyEditText(Context context) {
        super(context);
        initView(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        borderWidth = context.getResources().getDimensionPixelSize(
                R.dimen.make_pic_add_text_edittext_border_width);
    }

    /**
     * 增加边框
     */
    @Override
    public void onDraw(Canvas canvas) {
        // The border is drawn after super.onDraw so it lies over the text; the lines run along the
        // view's edges, so half of each stroke falls outside the canvas.
        super.onDraw(canvas);
        Paint widthPaint = new Paint();
        if (this.hasFocus()) {
            widthPaint.setColor(Color.BLUE);
        } else {
            widthPaint.setColor(Color.BLACK);
        }
        widthPaint.setStrokeWidth(borderWidth);
        canvas.drawLine(0, 0, getWidth(), 0, widthPaint);
        canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), widthPaint);
        canvas.drawLine(getWidth(), getHeight(), 0, getHeight(), widthPaint);
        canvas.drawLine(0, getHeight(), 0, 0, widthPaint);
    }
}
