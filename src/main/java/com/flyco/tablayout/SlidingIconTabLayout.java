/*
 * Subclass that, when a handler is set, hands each tab's icon view and position to it before the
 * parent's a(position, title, view) runs.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 添加 tab 前回调外部处理该 tab 的视图
 */
public class SlidingIconTabLayout extends SlidingTabLayout
{
    private a_2 a;

    public interface a_2
    {
        void a(View view, int position);
    }

    public SlidingIconTabLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SlidingIconTabLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void a(int position, String title, View iconView)
    {
        // With no handler the parent behaves unchanged; calling first means the handler's changes
        // to the view are in place when the parent receives it.
        if (a != null)
        {
            a.a(iconView, position);
        }
        super.a(position, title, iconView);
    }

    public void setiSlidingIcon(a_2 iconHandler)
    {
        a = iconHandler;
    }
}
