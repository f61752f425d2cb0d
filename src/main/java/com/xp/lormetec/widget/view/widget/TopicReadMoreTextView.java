/*
 * Shows text with highlighted topics, built by TextSpanUtil, inside a ReadMoreTextView. The
 * two-argument setText gives highlight-only text, while the three-argument form makes topics
 * clickable and installs TopicLinkMovement. TopicLinkMovement maps each touch to a character
 * offset, tints the pressed topic gray on down, clears the tint on up or cancel, and fires the
 * click on up. Both setText forms turn off long click, and the view clears its tag when each
 * gesture ends.
 */
package com.xp.lormetec.widget.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.TopicModel;
import com.xp.lormetec.utils.TextSpanUtil;

import java.util.ArrayList;

/**
 * 该类定义为了将话题做成其特有的样式，防止click的时候也触发长按监听响应
 */
public class TopicReadMoreTextView extends ReadMoreTextView {
    /**
     * Implementations receive the topic whose span was tapped; the listener is passed to
     * TextSpanUtil with the text.
     */
    public interface TopicClickListener {
        void onTopicSelected(TopicModel topic);
    }

    public TopicReadMoreTextView(Context context) {
        this(context, null);
    }

    public TopicReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super call handles the event before the tag is cleared, so a tag set during the
        // gesture is dropped only on up or cancel.
        boolean result = super.onTouchEvent(event);
        if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            setTag(null);
        }
        return result;
    }

    /**
     * 设置话题的普通文案，只有默认的高亮显示
     */
    public void setText(String text, ArrayList<TopicModel> topicList){
        // Passing false and null builds highlight spans without click handlers.
        super.setText(TextSpanUtil.buildTopicHighlightText(mContext, text, topicList, false, null), BufferType.SPANNABLE);
        setLongClickable(false);
    }

    /**
     * 设置话题的文案，并可以传入一个TopicClickListener去设置话题被点击的时候的响应
     *
     * @param text       文案
     * @param topicList  文案中包含的话题列表
     * @param listener   当文案中的话题被点击时候的监听器
     */
    public void setText(String text, ArrayList<TopicModel> topicList, TopicClickListener listener){
        super.setText(TextSpanUtil.buildTopicHighlightText(mContext, text, topicList, true, listener), BufferType.SPANNABLE);
        // Transparent so the default link highlight never shows; press feedback comes only from
        // TopicLinkMovement.
        setHighlightColor(Color.TRANSPARENT);
        setMovementMethod(new TopicLinkMovement());
        setLongClickable(false);
    }

    private class TopicLinkMovement extends LinkMovementMethod{
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // Move events skip the block below and return false.
            int action = event.getAction();

            //需要重写onTouchEvent，因为默认的onTouchEvent会把背景色设置成highlight的颜色
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_DOWN
                    || action == MotionEvent.ACTION_CANCEL) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point to layout coordinates: a touch at x=50 with 10px left
                // padding and no scroll becomes x=40.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                // getSpans(off, off) then returns the clickable spans covering that character.
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // When spans overlap, only the first one returned is clicked.
                        link[0].onClick(widget);
                        // A transparent span over the whole text hides the gray added on down, and
                        // the selection is dropped.
                        buffer.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, widget.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Selection.removeSelection(buffer);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        buffer.setSpan(new BackgroundColorSpan(ContextCompat.getColor(mContext, R.color.normal_gray_border_color)),
                                buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        buffer.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, widget.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Selection.removeSelection(buffer);
                    }
                    // Returning true consumes the event once a topic was hit.
                    return true;
                } else {
                    // A touch outside any topic also clears the tint and selection, then returns
                    // false.
                    buffer.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, widget.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.removeSelection(buffer);
                }
            }
            return false;
        }
    }
}
