/*
 * Subclass that, when a handler is set, passes each tab's view, position and title to it after the
 * parent's a(position, title, view) has run.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 添加 tab 后回调外部处理该 tab 的视图和标题
 */
public class SlidingSpecialTextTabLayout extends SlidingTabLayout
{
    private a_2 a;
    public interface a_2
    {
        public void a(View view, int position, String title);
    }
    
    public SlidingSpecialTextTabLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SlidingSpecialTextTabLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void a(int position, String title, View tabView)
    {
        // The parent runs first so the handler sees the view as the parent left it and can adjust
        // it; with no handler nothing more happens.
        super.a(position, title, tabView);
        if(a != null) {
            a.a(tabView, position, title);
        }
    }
    
    public void setITextHandler(a_2 textHandler) {
        a = textHandler;
    }
}
