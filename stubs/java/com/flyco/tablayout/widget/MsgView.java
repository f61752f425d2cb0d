// Working replacement for the tab-strip library's badge (com.flyco.tablayout): a small round dot
// (or count) on a tab; setBackgroundColor colours the dot, 0 leaves it clear.
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MsgView extends TextView {
    private final GradientDrawable shape = new GradientDrawable();

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.TRANSPARENT);
        setBackground(shape);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(10);
    }

    @Override
    public void setBackgroundColor(int color) {
        shape.setColor(color);
        invalidate();
    }
}
