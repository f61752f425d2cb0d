package com.xp.lormetec.widget.view.widget;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that can tell, before layout, how tall a text will be at a given width, so a list
 * row can be sized while it is bound. The count stops at the view's maximum lines.
 */
public class ReadMoreTextView extends TextView {

    protected Context mContext;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * The height in pixels that text takes at this width (padding included), with the first line
     * starting firstLineIndent pixels in (room for an icon drawn before it). Empty text takes 0.
     */
    public int calculateTextHeight(int width, String text, int firstLineIndent) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int textWidth = Math.max(1, width - getPaddingLeft() - getPaddingRight());
        SpannableString spannable = new SpannableString(text);
        if (firstLineIndent > 0) {
            spannable.setSpan(new LeadingMarginSpan.Standard(firstLineIndent, 0), 0, text.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        StaticLayout layout = new StaticLayout(spannable, getPaint(), textWidth, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        int lines = Math.min(layout.getLineCount(), getMaxLines());
        return layout.getLineTop(lines) + getPaddingTop() + getPaddingBottom();
    }
}
