/*
 * Static view helpers for this app's screens. The largest piece estimates a TextView's height:
 * countTextLines splits the text at line breaks and measures each piece with the view's paint,
 * divideCeil turns width into lines, and getTextHeight caps the count and multiplies it by the
 * line height. getThreeGridItemWidth and applyGridSpacing share one margin so three items fill the
 * screen width. The rest build placeholder frames, a page span and alpha animations, compute an
 * aspect-fit rectangle, pick API-level-specific calls, and recolor DatePicker dividers through
 * reflection.
 */
package com.xp.lormetec.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.util.ToastUtils;

import java.lang.reflect.Field;

public class ViewUtils {
    /**
     * 粗略计算文本行数
     */
    private static int divideCeil(float dividend, float divisor) {
        // Adds a slack that grows with the ratio, then rounds up. For example, 0.95 gives
        // ceil(1.00)=1, 1.0 gives ceil(1.05)=2, and 2.96 gives ceil(3.06)=4, so text close to a
        // line boundary counts as wrapping.
        float f = dividend / divisor;
        int i;
        if (f > 4.0f) {
            i = (int) Math.ceil(f + 0.2f);
        } else if (f > 2.0f) {
            i = (int) Math.ceil(f + 0.1f);
        } else {
            i = (int) Math.ceil(f + 0.05f);
        }
        return i;

    }


    /**
     * @return 圈子三宫格一宫格item的宽度
     */
    public static int getThreeGridItemWidth(Context context) {
        int margin = context.getResources().getDimensionPixelSize(R.dimen.three_grid_margin);
        // Removes four margins: the left padding plus one right gap per item, both set by
        // applyGridSpacing. For example, width 1080 and margin 10 give (1080 - 40) / 3 = 346,
        // rounded down.
        int imageWidth = (ScreenUtils.screenWidth - margin * 4) / 3;
        return imageWidth;
    }

    /**
     * Empty or null text gives 0 lines and height 0. The result is lines times getLineHeight, with
     * no other spacing added.
     */
    public static int getTextHeight(TextView textView, int maxLine, int textWidth, String text, int margin) {
        int lines = countTextLines(textView, textWidth, text, margin);
        if (lines > maxLine) {
            lines = maxLine;
        }
        int heightTotal = lines * textView.getLineHeight();
        return heightTotal;
    }

    /**
     * Measures each piece up to and including a '\n' on its own, so every break starts a new line
     * count. The margin is added only to the first piece. Text that is empty after the last break,
     * or is just "\n", adds one line: "ab\n" counts the "ab\n" piece and then one line for the
     * empty rest.
     */
    private static int countTextLines(TextView textView, int textWidth, String text, int margin) {
        int lines = 0;
        boolean isAddMargin = false;
        if (!StringUtils.isEmpty(text)) {
            isAddMargin = true;
            while (true) {
                // The message text is built only in debug mode, so no string work is done
                // otherwise.
                DebugLog.log("ViewUtils", DebugLog.isDebug() ? "text = " + text + ", length = " + text.length() : "");
                if (StringUtils.isEmpty(text) || text.equals("\n")) {
                    ++lines;
                    break;
                }
                int index = text.indexOf('\n');
                DebugLog.log("ViewUtils", DebugLog.isDebug() ? "index = " + index : "");
                if (index > -1) {// 有换行符
                    String sub = new String(text.substring(0, index + 1));
                    DebugLog.log("ViewUtils", DebugLog.isDebug() ? "sub = " + sub + ", sub." : "");
                    int currentMargin = isAddMargin ? margin : 0;
                    // The width passed to measureText includes the newline character at the end of
                    // sub.
                    lines += divideCeil(textView.getPaint().measureText(sub) + currentMargin, textWidth);
                    text = new String(text.substring(index + 1));
                    isAddMargin = false;
                } else {
                    DebugLog.log("ViewUtils", DebugLog.isDebug() ? "textView.getPaint().measureText(text) = " + textView.getPaint().measureText(text) + ", width = " + textWidth : "");
                    int currentMargin = isAddMargin ? margin : 0;
                    lines += divideCeil(textView.getPaint().measureText(text) + currentMargin, textWidth);
                    break;
                }
            }
            DebugLog.log("ViewUtils", DebugLog.isDebug() ? "lines = " + lines : "");
        }
        return lines;
    }

    /**
     * 生成圆角drawable
     *
     * @param radius 圆角
     * @param color  颜色
     * @return 生成的圆角图片
     */
    public static GradientDrawable createRoundDrawable(int radius, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    /**
     * 设置页码的颜色
     */
    public static SpannableStringBuilder buildPageCountText(int currentPage, int pageCount, Context context) {
        String page = String.valueOf(currentPage);
        String count = String.valueOf(pageCount);
        // Page 3 of 12 gives "3/12". The first span covers "3" at [0, 1) and the second covers
        // "/12" at [1, 4).
        String text = page + "/" + count;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(
                R.color.search_hot_word_text_color));
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(context.getResources().getColor(
                R.color.comment_no_beyound_max_size));
        builder.setSpan(redSpan, 0, page.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(yellowSpan, page.length(), text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * 占位图
     */
    public static View createPlaceholderView(Context context, int width, int height) {
        return createPlaceholderView(context, width, height, 0);
    }

    /**
     * 占位图
     *
     * @param margin  底部间距
     */
    public static View createPlaceholderView(Context context, int width, int height, int margin) {
        // Delegates with zero left, top and right margins and isAdd 0.
        return createPlaceholderView(context, width, height, 0, 0, 0, margin,0);
    }
    /**
     * 占位图
     *
     * @param margin  底部间距
     * @param isAdd   为0时使用make_gif_bg_5背景，否则使用make_gif_bg_4
     */
    public static View createPlaceholderView(Context context, int width, int height, int leftMargin,
                                             int topMargin, int rightMargin, int margin,int isAdd) {
        // With a null context nothing is built and null is returned, so callers must check.
        FrameLayout layout = null;
        if(context != null) {
            View view = new View(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,
                    height);
            layoutParams.bottomMargin = margin;
            layoutParams.topMargin=topMargin;
            layoutParams.leftMargin = leftMargin;
            layoutParams.rightMargin = rightMargin;
            if (isAdd == 0) {
                view.setBackgroundResource(R.drawable.make_gif_bg_5);
            } else {
                view.setBackgroundResource(R.drawable.make_gif_bg_4);
            }
            view.setLayoutParams(layoutParams);

            layout = new FrameLayout(context);
            // The outer frame is taller by the top and bottom margins so the inner view and its
            // vertical margins fit. Its width does not include the side margins.
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(width,
                    height + topMargin + margin);
            layout.setLayoutParams(layoutParams2);
            layout.setBackgroundResource(R.color.mine_gray_bg_color);
            layout.addView(view);
        }

        return layout;
    }

    public static void animateAlpha(float start, float end, long duration, View view, Animation.AnimationListener listener) {
        if (view != null) {
            AlphaAnimation animation = new AlphaAnimation(start, end);
            animation.setAnimationListener(listener);
            animation.setDuration(duration);
            // With fillAfter false the view returns to its own alpha when the animation ends.
            animation.setFillAfter(false);
            view.startAnimation(animation);
        }
    }

    public static void setBackgroundCompat(Drawable drawable, View view) {
        if (view != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    public static void applyGridSpacing(RecyclerView rv) {
        if (rv != null) {
            int margin = rv.getContext().getResources().getDimensionPixelSize(R.dimen.three_grid_margin);
            // Left and top padding plus each item's right and bottom offset give an equal gap on
            // every side of each item.
            rv.setPadding(margin, margin, 0, 0);
            rv.addItemDecoration(new GridSpacingDecoration(margin));
        }
    }

    private static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = spacing;
            outRect.bottom = spacing;
        }
    }

    public static void setVisibilityIfChanged(View view, int visibility) {
        // Skips setVisibility when the value has not changed.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Fits a width by height content box into the view's padded area, keeping its aspect ratio and
     * centering it on the axis with spare room. A non-zero clipBarHeight replaces the view height.
     * For example, a 1000x500 area and 200x200 content give scaleX 5 and scaleY 2.5, so height
     * limits it: width 500, rect (250, 0, 750, 500). A non-zero padding then grows the rect
     * outward on every side.
     */
    public static void computeFitRect(View view, int width, int height, Rect outRect, int padding, int clipBarHeight) {
        int viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int viewHeight;
        if (clipBarHeight == 0) {
            viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        } else {
            viewHeight = clipBarHeight - view.getPaddingTop() - view.getPaddingBottom();
        }

        float scaleX = viewWidth / (float) width;
        float scaleY = viewHeight / (float) height;
        if (scaleX > scaleY) {
            outRect.left = (int) ((viewWidth - width * scaleY) / 2 + view.getPaddingLeft());
            outRect.top = view.getPaddingTop();
            outRect.right = (int) (outRect.left + width * scaleY);
            outRect.bottom = outRect.top + viewHeight;
        } else {
            outRect.left = view.getPaddingLeft();
            outRect.top = (int) ((viewHeight - height * scaleX) / 2 + view.getPaddingTop());
            outRect.right = outRect.left + viewWidth;
            outRect.bottom = (int) (outRect.top + height * scaleX);
        }
        if (padding != 0) {
            outRect.left -= padding;
            outRect.top -= padding;
            outRect.right += padding;
            outRect.bottom += padding;
        }
    }

    @SuppressLint("NewApi")
    public static void removeLayoutListener(View target, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (target != null && listener != null) {
            // Chooses the removal method by ToastUtils.isJellyBeanOrLater.
            if (ToastUtils.isJellyBeanOrLater()) {
                target.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            } else {
                target.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
            }
        }
    }

    /**
     * 修改datepicker分割线的颜色
     */
    public static void setDividerColor(DatePicker datePicker, int color) {
        // Expects the picker's first child to be a LinearLayout whose first child holds only
        // NumberPicker spinners; any other layout throws ClassCastException, which is not caught.
        // Each spinner gets a new ColorDrawable, written into NumberPicker's mSelectionDivider
        // field by reflection.
        if (datePicker != null) {
            LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);
            LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
            int length = mSpinners.getChildCount();
            for (int i = 0; i < length; i++) {
                Drawable colorDrawable = new ColorDrawable(color);
                NumberPicker np = (NumberPicker) mSpinners.getChildAt(i);
                Field[] pickerFields = NumberPicker.class.getDeclaredFields();
                if (pickerFields != null) {
                    for (Field pf : pickerFields) {
                        // Stops at the first matching field. If setting it fails, the error is
                        // printed and the loop moves on to the next spinner.
                        if (pf.getName().equals("mSelectionDivider")) {
                            pf.setAccessible(true);
                            try {
                                pf.set(np, colorDrawable);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

}
