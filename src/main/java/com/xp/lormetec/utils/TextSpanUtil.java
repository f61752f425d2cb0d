/*
 * Turns plain text into styled text for TextViews. buildTopicHighlightText colours, or makes
 * clickable, the first occurrence of each topic name and returns the builder for the caller to set
 * on a view. highlightSegments and highlightSegmentsWithUnderline instead join an array of
 * segments and give each its own colour, optional underline and optional click span. They then set
 * the result on the TextView themselves, wiring LinkMovementMethod when a listener is given.
 * ClickableSegmentSpan reports the index of the tapped segment to that listener.
 */
package com.xp.lormetec.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.TopicModel;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.widget.view.widget.TopicReadMoreTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 将文案中的部分文字设置为高亮或可点击的Span
 */
public class TextSpanUtil {

    /**
     * Only the first match of each topic name is styled, found with indexOf on the original text;
     * if two names overlap, both spans cover the shared range. text must be non-null because the
     * builder is created before the emptiness check, while an empty text, a null or empty list, or
     * an empty name simply leaves that part unstyled.
     */
    public static SpannableStringBuilder buildTopicHighlightText(final Context ctx, String text,
            ArrayList<TopicModel> list, boolean clikcable,
            final TopicReadMoreTextView.TopicClickListener listener) {
        SpannableStringBuilder contentSb = new SpannableStringBuilder(text);
        if (!TextUtils.isEmpty(text) && list != null && list.size() > 0) {
            for (final TopicModel model : list) {
                String topicName = model.getName();
                if (!TextUtils.isEmpty(topicName)) {
                    int startIndex = text.indexOf(topicName);
                    // e.g. the name "ab" in "xxab" gives startIndex 2 and a span over 2..4.
                    if (startIndex >= 0 && startIndex <= text.length() - topicName.length()) {
                        // The span is clickable only when that was requested and a listener
                        // exists; otherwise the same colour is applied as a plain
                        // ForegroundColorSpan.
                        if (clikcable && listener != null) {
                            contentSb.setSpan(new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    // super applies the link colour and an underline, which are
                                    // then replaced by the hot-word colour and no underline.
                                    super.updateDrawState(ds);

                                    ds.setColor(ContextCompat.getColor(ctx,
                                            R.color.search_hot_word_text_color));
                                    // 去掉下划线
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(View widget) {
                                    // A non-null view tag turns this click into a no-op and clears
                                    // the tag, so exactly one tagged click is skipped and the next
                                    // one reaches the listener.
                                    if (widget.getTag() != null) {
                                        widget.setTag(null);
                                        return;
                                    }
                                    if (listener != null) {
                                        listener.onTopicSelected(model);
                                    }
                                }
                            }, startIndex, startIndex + topicName.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                                    ContextCompat.getColor(ctx, R.color.search_hot_word_text_color));
                            contentSb.setSpan(colorSpan, startIndex, startIndex + topicName.length()
                                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }
        return contentSb;
    }

    /**
     * Same as highlightSegmentsWithUnderline with no underlines.
     */
    public static void highlightSegments(TextView text, String[] segments, int[] colors, SegmentClickListener listener) {
        highlightSegmentsWithUnderline(text, segments, colors, null, listener);
    }

    public static void highlightSegmentsWithUnderline(TextView textView
            , String[] textSegments, int[] segmentColors
            , boolean[] underlines, SegmentClickListener clickListener) {
        // Returns without touching the view when a required argument is null or the colour count
        // differs from the segment count; underlines may be null or shorter than the segments.
        if (textSegments == null
                || segmentColors == null
                || textView == null
                || textSegments.length != segmentColors.length) {
            return;
        }

        // e.g. {"Agree to ", "Terms"} joins to "Agree to Terms", and segment 1 then covers 9..14.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < textSegments.length; i++) {
            sb.append(textSegments[i]);
        }

        SpannableString spanString = new SpannableString(sb.toString());
        int offset = 0;
        for (int i = 0; i < textSegments.length; i++) {
            try {
                // The index is the running offset of this segment in the whole string, so a
                // repeated segment gets its own position. An empty segment gives an empty span.
                int startIndex = offset;
                // A null segment is appended above as "null", and String.valueOf counts it as 4
                // characters, so the offsets stay aligned with the joined text.
                int endIndex = startIndex + String.valueOf(textSegments[i]).length();
                offset = endIndex;
                if (clickListener != null) {
                    // The span carries the array index i, which is the value onSegmentClick
                    // receives.
                    ClickableSegmentSpan clickSpan = new ClickableSegmentSpan(clickListener, i);
                    spanString.setSpan(clickSpan, startIndex,
                            endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(segmentColors[i]);
                spanString.setSpan(colorSpan, startIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                DebugLog.print("TextSpanUtil", DebugLog.isDebug() ? "start = " + startIndex
                        + ", end = " + endIndex : "");
                if (underlines != null && underlines.length > i && underlines[i]) {
                    TextPaint mTextPaint = new TextPaint();
                    UnderlineSpan temp = new UnderlineSpan();
                    spanString.setSpan(temp, startIndex, endIndex, 0);
                    // This reads a field through reflection. If that throws, the catch skips only
                    // the paint colour, because the click, colour and underline spans were already set.
                    Field underlineColor = TextPaint.class.getDeclaredField("underlineColor");
                    underlineColor.setAccessible(true);
                    underlineColor.set(mTextPaint, Color.BLACK);
                    temp.updateDrawState(mTextPaint);
                    DebugLog.log("test", "UnderlineSpan");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With a listener, the view gets LinkMovementMethod so that taps reach the click spans,
        // and a transparent highlight so that a pressed span is not tinted; long click is also
        // disabled.
        if (clickListener != null) {
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setClickable(true);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (clickListener != null) {
            textView.setLongClickable(false);
        }
        textView.setText(spanString);
    }

    /**
     * Receives the zero-based index of the tapped segment in the array that was passed in.
     */
    public interface SegmentClickListener {
        void onSegmentClick(int segmentId);
    }

    /**
     * A click span bound to one segment index; the listener is fixed at construction and may be
     * null, in which case taps do nothing.
     */
    static class ClickableSegmentSpan extends ClickableSpan
            implements View.OnClickListener {
        private final SegmentClickListener segmentClickListener;
        private int segmentIdx;

        public ClickableSegmentSpan(SegmentClickListener listener, int idx) {
            super();
            segmentClickListener = listener;
            segmentIdx = idx;
        }

        @Override
        public void onClick(View v) {
            if (segmentClickListener != null) {
                segmentClickListener.onSegmentClick(segmentIdx);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the segment white and without underline, replacing the link colour and
            // underline that super applies.
            ds.setColor(Color.WHITE); // 设置text的颜色
            // 去掉下划线
            ds.setUnderlineText(false);
        }
    }
}
