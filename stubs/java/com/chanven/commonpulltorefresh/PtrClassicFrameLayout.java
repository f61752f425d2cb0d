// Working replacement for the pull-to-refresh library's frame with its text header
// (com.chanven.commonpulltorefresh), written from its callers. The header tells what a pull will
// do and is told each step through the c_2 UI callbacks. setHeaderToChanged picks the header's
// style (its value is kept for the header's text colour: 1 light, else dark) and setTopHeadHeight
// adds room above the header text.
package com.chanven.commonpulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    private ClassicHeader header;
    private int headerStyle;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new ClassicHeader(context);
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    public void setHeaderToChanged(int style) {
        headerStyle = style;
        header.text.setTextColor(style == 1 ? Color.WHITE : Color.DKGRAY);
    }

    public void setTopHeadHeight(int height) {
        header.setPadding(header.getPaddingLeft(), header.basePadding + Math.max(0, height),
                header.getPaddingRight(), header.getPaddingBottom());
    }

    private static class ClassicHeader extends LinearLayout implements c_2 {
        final TextView text;
        final int basePadding;

        ClassicHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            basePadding = (int) (16 * context.getResources().getDisplayMetrics().density);
            setPadding(0, basePadding, 0, basePadding);
            text = new TextView(context);
            text.setTextColor(Color.DKGRAY);
            text.setText("Pull down to refresh");
            addView(text);
        }

        @Override
        public void a(PtrFrameLayout frame) {
            text.setText("Pull down to refresh");
        }

        @Override
        public void b(PtrFrameLayout frame) {
            text.setText("Pull down to refresh");
        }

        @Override
        public void c(PtrFrameLayout frame) {
            text.setText("Refreshing...");
        }

        @Override
        public void d(PtrFrameLayout frame) {
            text.setText("Refresh complete");
        }

        @Override
        public void a(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                      com.chanven.commonpulltorefresh.a.a_2 indicator) {
            if (status == PTR_STATUS_PREPARE && isUnderTouch) {
                text.setText(indicator.isOverOffsetToRefresh() ? "Release to refresh" : "Pull down to refresh");
            }
        }
    }
}
