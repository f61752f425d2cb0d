/*
 * Draws text that, while the view is selected, also gets a horizontal line across its full width
 * at the bottom edge. Each constructor loads the default line color, and onDraw paints the line
 * over the normal text.
 */
package com.xp.lormetec.widget.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xp.lormetec.R;

/**
 * @ClassName: BottomLineTextView
 */
public class BottomLineTextView extends TextView {

    public BottomLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        initLineColor();
    }

    public BottomLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initLineColor();
    }

    public BottomLineTextView(Context context) {
        super(context);
        
        initLineColor();
    }
    
    private int lineColor;
    
    private void initLineColor(){
        lineColor = getContext().getResources().getColor(R.color.make_pic_type_text_selected);
    }
    

    @Override
    public void onDraw(Canvas canvas) {
        
        super.onDraw(canvas);
        
        // Visibility follows the selected state, so calling setSelected shows or hides the line.
        if(isSelected()){
            Paint paint = new Paint();
            paint.setColor(lineColor);
            paint.setAntiAlias(true);
            int lineHeight = getContext().getResources().getDimensionPixelSize(R.dimen.text_bottom_line_height);
            paint.setStrokeWidth(lineHeight);
            // The stroke is centered half its width above the bottom so it stays inside the view;
            // a 4 px stroke on a 100 px view is drawn at y 98, covering 96 to 100.
            int bottom = getHeight() - lineHeight / 2;
            canvas.drawLine(0, bottom, getWidth(), bottom, paint);
        }

    }
    
    
    public void setLineColor(int color){
        lineColor = color;
        // Redraws so a new color appears at once.
        invalidate();
    }

}
