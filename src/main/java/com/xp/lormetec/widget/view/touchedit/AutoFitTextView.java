/*
 * TextView that shrinks its text until it fits the view's padded area, picking a px size by binary
 * search between minTextSize and an upper bound. Most setters that change layout (text, size,
 * lines, typeface, caps) call resizeText. resizeText measures the free box into availableRect and
 * availableWidth, and findFittingSize then asks the SizeTester built in init whether each
 * candidate size fits. The chosen size goes straight to TextView.setTextSize. No fitting happens
 * until init has run (sizeTesterReady) and only while autoFitEnabled is true; onDraw can also
 * paint a white outline pass under the normal text.
 */
package com.xp.lormetec.widget.view.touchedit;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.ScreenUtils;

import java.lang.reflect.Field;

/**
 * 自适应文字大小的TextView
 */
public class AutoFitTextView extends TextView {

    private static final String LOG_TAG = AutoFitTextView.class.getSimpleName();// TAG

    /**
     * 文字大小监听器
     */
    public interface TextSizeListener {
        /**
         * 显示不适应, 需要调整
         */
        public void onFit();

        /**
         * 尺寸变化时回调当前高度
         * @param heightNeed 当前高度
         */
        public void onHeightChanged(int heightNeed);
    }

    // 测试大小
    private interface SizeTester {
        /**
         *
         * @param suggestedSize  Size of text to be tested
         * @param availableSpace available space in which text must fit
         * @return an integer < 0 if after applying {@code suggestedSize} to
         * text, it takes less space than {@code availableSpace}, > 0
         * otherwise
         */
        public int testSize(int suggestedSize, RectF availableSpace);
    }

    /**
     * Set to the TextView's own paint only inside onDraw; setTextColorUseReflection uses it, so it
     * is only valid after that assignment.
     */
    private TextPaint drawPaint;// 绘制画笔
    private final RectF availableRect = new RectF();// 可用区域矩形
    /**
     * -1 means no line limit (init turns an unset 0 into -1, and setSingleLine(false) sets -1); 1
     * makes testSize measure a single unwrapped line.
     */
    private int maxLines;// 最大行数
    /**
     * Lower bound of the search in px, 2sp by default.
     */
    private float minTextSize;// 文字大小最小值
    /**
     * Exclusive upper bound of the search in px; resizeText rewrites it from the view height on
     * every call.
     */
    private float maxTextSize;// 文字大小最大值
    private float spacingMultiplier;// 空行乘数(仅多行)
    private float spacingAdd;// 空行增量(仅多行)
    private SizeTester sizeTester;// 大小测试实例

    private TextSizeListener textSizeListener;// 监听器

    /**
     * Becomes true at the end of init; until then resizeText and the setTextSize override skip
     * fitting, which covers calls made before init runs.
     */
    private boolean sizeTesterReady = false;// 测试是否准备就绪
    /**
     * Copy of the view paint used only for measuring, so trial sizes never touch the paint that
     * draws; resizeText re-copies it to pick up typeface or flag changes.
     */
    private TextPaint sizingPaint;// 尺寸绘制画笔
    /**
     * Measured width minus compound padding, used as the wrap width of the StaticLayout in
     * testSize.
     */
    private int availableWidth;// 可用宽
    private TextPaint strokePaint = new TextPaint();// 描边画笔
    private TextPaint gradientPaint = new TextPaint();// 渐变绘制画笔

    private int itemId;// 对应的素材项id

    private int textX;// 文字的x坐标
    private int textY;// 文字的y坐标

    /**
     * When false, setTextSize acts as a plain TextView and resizeText does nothing.
     */
    private boolean autoFitEnabled = true;// 自适应是否启用

    private int backgroundColorIndex = 0;

    private float degree;// 当前角度

    public int getBackgroundColorIndex() {
        return backgroundColorIndex;
    }

    public void setBackgroundColorIndex(int backgroundColorIndex) {
        this.backgroundColorIndex = backgroundColorIndex;
    }

    /**
     * Chains to the two-argument constructor, which already runs init, so init runs a second time
     * here and rebuilds the bounds, paint and tester.
     */
    public AutoFitTextView(Context context) {
        this(context, null);
        init();
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoFitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 返回当前视图对应的素材id
     */
    public int getItemId() {
        return itemId;
    }

    /**
     * 设置视图对应的素材项id
     */
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    /**
     * 获取文字x坐标
     */
    public int getTextX() {
        return textX;
    }

    /**
     * 获取文字y坐标
     */
    public int getTextY() {
        return textY;
    }

    /**
     * 获取描边画笔
     */
    public TextPaint getStrokPaint() {
        return strokePaint;
    }

    /**
     * 获取渐变绘制画笔
     */
    public TextPaint getGradientPaint() {
        return gradientPaint;
    }

    /**
     * 设置最小文字大小
     */
    public void setMinTextSize(float minTextSize) {
        // Takes px, since the value becomes the integer start of the search.
        this.minTextSize = minTextSize;
        resizeText();
    }

    /**
     * 是否开启自适应功能
     */
    public void setRespond(boolean autoFitEnabled) {
        // Only toggles the flag; no resize is triggered here.
        this.autoFitEnabled = autoFitEnabled;
    }
    // 二分查找合适的文字大小

    private int findFittingSize(int start, int end, SizeTester sizeTester, RectF availableSpace) {
        // Binary search over the half-open range [start, end): end is made inclusive here, so the
        // passed maximum itself is never tried. Trace with start 5, end 20 and text fitting up to
        // 15: i=12 fits (start 13), i=16 is too large (end 15, lastBest 15), i=14 fits (lastBest
        // 13, start 15), i=15 fits (lastBest 15, start 16), and 15 is returned. If end <= start
        // the loop is skipped and start comes back.
        end = end - 1; // make end to be the last valid value.
        int lastBest = start;
        int i;
        int sizeTest;
        while (start <= end) {
            // Unsigned shift keeps the midpoint right even if start + end overflows int.
            i = (start + end) >>> 1; // divide by two
            sizeTest = sizeTester.testSize(i, availableSpace);
            if (sizeTest < 0) { // i is too small, try to search in upper part
                lastBest = start;
                start = i + 1;
            } else if (sizeTest == 0) { // i is perfectly fit
                // The tester built in init only returns -1 or 1, so this early return is not taken
                // with it.
                return i;
            } else { // i is too large
                end = i - 1;
                lastBest = end;
            }
        }

        return lastBest;
    }
    // 初始化

    private void init() {
        // Default lower bound: 2sp converted to px for this display.
        minTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 2, getResources().getDisplayMetrics());
        // Taken from the TextView's own size, which already reflects XML attributes, since init
        // runs after the super constructor.
        maxTextSize = getTextSize();

        sizingPaint = new TextPaint(getPaint());

        if (maxLines == 0) {
            maxLines = -1;
        }
        // The spacing fields have no initializer either, so a multiplier stored during the
        // TextView constructor is kept. A value of 0 means none was set.
        if (spacingMultiplier == 0) {
            spacingMultiplier = 1.0f;
        }

        sizeTester = new SizeTester() {
            final RectF textBounds = new RectF();

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public int testSize(int suggestedSize, RectF availableSpace) {
                // Measures the text at the candidate px size and returns -1 when its bounds fit
                // availableSpace, 1 otherwise. The text passes through the transformation method
                // first, so an all-caps form is measured as it is shown.
                sizingPaint.setTextSize(suggestedSize);
                final TransformationMethod transformationMethod = getTransformationMethod();
                String text;
                if (transformationMethod != null) {
                    text = transformationMethod.getTransformation(getText(), AutoFitTextView.this).toString();
                } else {
                    text = getText().toString();
                }
                // Uses the overridden getMaxLines, i.e. this class's maxLines field.
                boolean singleline = (getMaxLines() == 1);

                if (singleline) {
                    // One line: the height is the font spacing and the width the full unwrapped
                    // text width.
                    textBounds.bottom = sizingPaint.getFontSpacing();
                    textBounds.right = sizingPaint.measureText(text);
                } else {
                    // Multi-line: the text wraps at availableWidth with the current spacing; the
                    // bounds take the layout height and the widest line.
                    StaticLayout layout = new StaticLayout(text, sizingPaint,
                            availableWidth, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier,
                            spacingAdd, true);

                    // return early if we have more lines
                    if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
                        // More lines than allowed counts as too large whatever the height.
                        return 1;
                    }
                    textBounds.bottom = layout.getHeight();
                    int maxWidth = -1;
                    for (int i = 0; i < layout.getLineCount(); i++) {
                        if (maxWidth < layout.getLineRight(i) - layout.getLineLeft(i)) {
                            maxWidth = (int) layout.getLineRight(i) - (int) layout.getLineLeft(i);
                        }
                    }
                    textBounds.right = maxWidth;
                }

                // Anchored at the origin so contains compares sizes against availableRect, whose
                // left and top stay 0.
                textBounds.offsetTo(0, 0);
                if (availableSpace.contains(textBounds)) {
                    return -1;
                }

                // else, too big
                return 1;
            }
        };
        /*
         * self prepared
         */
        this.sizeTesterReady = true;
    }

    private void applyTextSize(int start) {
        int i = findFittingSize(start, (int) maxTextSize, sizeTester, availableRect);
        // Calls TextView's setTextSize directly; the override in this class would reset
        // maxTextSize and call resizeText again, recursing.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, i);
    }
    // 重置文字大小

    private void resizeText() {
        // Each call replaces the upper bound with the view height read as sp: a height of 100 with
        // a scaled density of 2 gives 200 px, so a value stored by setTextSize is overwritten
        // here. While the height is 0 the search returns minTextSize.
        maxTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, this.getHeight(), getResources().getDisplayMetrics());
        if (sizeTesterReady && autoFitEnabled) {
            final int heightLimit =
                    (int) minTextSize;

            // 可用尺寸
            int innerHeight = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
            // Stored in the field because testSize reads it for the StaticLayout width.
            availableWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();

            // 应用自适应
            if (availableWidth > 0) {
                // Reached only once the measured width exceeds the padding; the paint is re-copied
                // so measuring uses the current typeface and flags.
                sizingPaint = new TextPaint(getPaint());
                availableRect.right = availableWidth;
                availableRect.bottom = innerHeight;

                applyTextSize(heightLimit);
                DebugLog.log(LOG_TAG, DebugLog.isDebug() ? "adjustTextSize" : "");
            }

        }
    }
    private boolean drawSideLine = false;
    /**
     * Color of the normal pass; onDraw restores it after the white outline pass, and the
     * setTextColor override keeps it current.
     */
    private int textColor = Color.BLACK;
    private final int defaultSpacing = 2;

    @Override
    protected void onDraw(Canvas canvas) {

        // Outline mode draws twice: first an 8px white stroke of the text, then the regular text
        // in textColor over it, giving a white border. The color is swapped by reflection rather
        // than setTextColor, which would overwrite textColor before the second pass restores it.
        if (drawSideLine) {
            drawPaint = this.getPaint();
            setTextColorUseReflection(Color.WHITE);
            drawPaint.setStrokeWidth(8);
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setFakeBoldText(false);
            drawPaint.setShadowLayer(1f, 0f, 0f, 0x00000000);

            super.onDraw(canvas);
            setTextColorUseReflection(textColor);
            // Back to a zero-width fill-and-stroke paint so the final pass draws ordinary glyphs.
            drawPaint.setStrokeWidth(0);
            drawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            drawPaint.setFakeBoldText(false);
            drawPaint.setShadowLayer(0, 0, 0, 0x00000000);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits only on an actual size change, while the listener hears the new height on every
        // call.
        if (w != oldw || h != oldh) {
            resizeText();
        }

        if (textSizeListener != null) {
            textSizeListener.onHeightChanged(h);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);

        // Empty text is replaced by a placeholder string; that setText re-enters this method with
        // non-empty text.
        if (TextUtils.isEmpty(text)) {
            setText(this.getResources().getString(R.string.tgl_please_add_text_here));
        }
        resizeText();
    }

    @SuppressLint("NewApi")
    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        resizeText();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Kept for the StaticLayout in testSize; no refit runs here, so the new spacing counts
        // from the next resizeText.
        this.spacingMultiplier = mult;
        this.spacingAdd = add;
    }
    // 设置文字大小监听

    public void setTextSizeLisntener(TextSizeListener listener) {
        this.textSizeListener = listener;
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        this.maxLines = lines;
        resizeText();
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;

        resizeText();
    }
    // 最大行数

    @Override
    public int getMaxLines() {
        // Returns this class's field, not TextView's, so -1 stands for unlimited.
        return maxLines;
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        maxLines = 1;
        resizeText();
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine) {
            maxLines = 1;
        } else {
            maxLines = -1;
        }
        resizeText();
    }

    @Override
    public void setTypeface(Typeface typeface) {
        super.setTypeface(typeface);
        resizeText();
    }

    public int getMinMeasureTextHeight() {
        // Width from getMinMeasureTextWidth divided by the character count, truncated to int.
        return getMinMeasureTextWidth() / getText().toString().length();
    }

    /**
     * 获取让文字显示成最小尺寸之后需要显示的宽度
     */
    public int getMinMeasureTextWidth() {
        // Uses a fresh default paint, not this view's: it measures the text at 2px with the
        // default typeface and scales the result by ScreenUtils.screenDensity.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(2);
        DebugLog.print(LOG_TAG, DebugLog.isDebug() ? "this.getText().toString() = " +
                this.getText().toString() : "");
        return (int) (textPaint.measureText(this.getText().toString()) * ScreenUtils.screenDensity);
    }

    /**
     * 设置文字大小, 根据动画设置文字大小后, 要能自适应
     */
    @Override
    public void setTextSize(int unit, float size) {
        // While not ready or with auto-fit off this is a plain TextView call; otherwise the size
        // only becomes the search bound in px before a refit.
        if (!sizeTesterReady || !autoFitEnabled) {

            super.setTextSize(unit, size);
            return;
        }
        Context c = getContext();
        Resources r;

        // Resources.getSystem covers a missing context, so the conversion then uses the system
        // display metrics.
        if (c == null) r = Resources.getSystem();
        else r = c.getResources();
        maxTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        resizeText();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        DebugLog.log(LOG_TAG, DebugLog.isDebug() ? "setText:text=" + text : "");

    }

    /**
     * 设置文字颜色
     */
    @Override
    public void setTextColor(int color) {
        DebugLog.log(LOG_TAG, DebugLog.isDebug() ? "before textColor=" + textColor : "");
        super.setTextColor(color);
        // Cached so onDraw can restore the fill color after the white outline pass.
        if (textColor != color) {
            textColor = color;
        }
        DebugLog.log(LOG_TAG, DebugLog.isDebug() ? "after textColor=" + textColor : "");
    }

    // 显示不适应, 需要适应
    public void setFit() {
        // 不适应, 并且监听
        if (!autoFitEnabled && textSizeListener != null) {
            // Runs only when fitting was off and a listener is set: fitting is switched back on
            // and onFit fires, but no resize runs here.
            setRespond(true);
            textSizeListener.onFit();
        }
    }

    /**
     * 获得view的bitmap
     * @return 视图的Bitmap
     */
    public Bitmap getBitmap() {
        // Snapshot through the drawing cache. createBitmap and the mutable ARGB_8888 copy give a
        // bitmap that outlives the cache, which is released when the cache is disabled at the end;
        // null comes back if no cache was built.
        this.setDrawingCacheEnabled(true);
        this.buildDrawingCache(true);
        Bitmap bitmap = this.getDrawingCache() != null ? Bitmap.createBitmap(this.getDrawingCache()) : null;
        if (bitmap != null) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        this.setDrawingCacheEnabled(false);
        return bitmap;
    }

    // 通过反射修改当前文字颜色, 不触发重绘
    private void setTextColorUseReflection(int color) {
        Field textColor;
        try {

            // Writes TextView's internal current-color field so the next draw uses it; a
            // reflection failure is only printed, and the paint color below is still set.
            textColor = TextView.class.getDeclaredField("mCurTextColor");
            textColor.setAccessible(true);
            textColor.set(this, color);
            textColor.setAccessible(false);
        } catch (NoSuchFieldException e) {

            e.printStackTrace();
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        }
        drawPaint.setColor(color);
    }

    public void setM_bDrawSideLine(boolean drawSideLine) {
        // Takes effect on the next draw; nothing is invalidated here.
        this.drawSideLine = drawSideLine;
    }

    public float getDegree() {
        return degree;
    }

}
