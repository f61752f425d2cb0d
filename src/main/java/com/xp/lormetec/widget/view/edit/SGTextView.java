/*
 * A TextView that paints its text in two passes on each draw: first an outline with an optional
 * shadow, then a fill with a linear gradient from startColor to endColor. A translucent red border
 * can follow. updatePaints runs at the start of each onDraw and scales the stroke width and shadow
 * offsets by the current text size, so setters take effect at the next redraw. While respond is
 * true, text edits and width changes reset the text size through fitTextSize, which steps down
 * from 200 until the text fits. Degree, points, item id and background index are only stored for
 * callers.
 */
package com.xp.lormetec.widget.view.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.ScreenUtils;

public class SGTextView extends TextView {
    private Paint strokePaint = new Paint();
    private Paint gradientPaint = new Paint();
    private OnTextSizeListener textSizeListener;
    // 逆时针角度
    private float degree;
    private int textX;
    private int textY;
    private boolean showBorder = false;// 是否显示边界
    /**
     * Divisors of the view's width and height for the gradient end point: 1 spans the full
     * diagonal, and 2 ends halfway with tileMode filling the rest.
     */
    private int gradientWidthDivisor = 1;
    private int gradientHeightDivisor = 1;
    private int startColor;
    private int endColor;
    private int borderWidth;
    private Shader.TileMode tileMode = Shader.TileMode.CLAMP;
    private TextPoint startPoint;
    private TextPoint endPoint;
    private int itemId;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;
    private float strokeWidthRatio;
    /**
     * When false, size and text changes leave the text size alone.
     */
    private boolean respond = true;
    private int backgroundColorIndex = 0;

    public SGTextView(Context context) {
        this(context, null);
        initPaints(context);
    }

    public SGTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /**
     * Returns the tight glyph box, so its height depends on the actual characters, e.g. letters
     * with descenders make it taller.
     */
    private Rect measureTextBounds(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    private void updatePaints() {
        float currentTextSize = getTextSize();

        // The ratio scales with text size; e.g. 0.1 at a 40 px text size gives a 4 px stroke.
        strokePaint.setStrokeWidth(strokeWidthRatio * currentTextSize);
        strokePaint.setTextSize(currentTextSize);
        strokePaint.setShadowLayer(shadowRadius, shadowDx * currentTextSize, shadowDy * currentTextSize,
                shadowColor);

        gradientPaint.setTextSize(currentTextSize);
        // 设置渲染效果
        Shader mShader =
                (Shader) (new LinearGradient(0, 0, getWidth() / gradientWidthDivisor, getHeight()
                        / gradientHeightDivisor,
                        new int[] {
                                startColor, endColor
                        }, null, tileMode));
        gradientPaint.setShader(mShader);
    }

    /**
     * Both paints get smoothing and round joins and caps. STROKE draws only glyph outlines, and
     * FILL_AND_STROKE fills the glyphs so the fill pass covers the inner half of the outline.
     */
    private void initPaints(Context context) {
        borderWidth = context.getResources().getDimensionPixelSize(
                R.dimen.make_pic_add_text_edittext_border_width);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND); // set the join to round you want
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE); // set to STOKE

        gradientPaint.setAntiAlias(true);
        gradientPaint.setDither(true);
        gradientPaint.setFilterBitmap(true);
        gradientPaint.setStrokeJoin(Paint.Join.ROUND); // set the join to round you
                                                       // want
        gradientPaint.setStrokeCap(Paint.Cap.ROUND);
        gradientPaint.setStyle(Paint.Style.FILL_AND_STROKE); // set to FILL_AND_STROKE

    }

    /**
     * Available sizes are divided by screen density, and the result is applied as a dip size by
     * callers. The loop starts at 200, checks the fit, then decrements by 1 and reapplies the
     * size. It stops at the first size that fits or when it reaches 2. It returns 0 when width is
     * not positive and at least 2 otherwise.
     */
    public int fitTextSize(String txt, int width, int height) {
        int startSize = 2;
        if (width > 0) {
            // This is the view's own paint, so the sizes tried here stay on it until the caller
            // sets the fitted size.
            TextPaint paint = getPaint();
            paint.setTextSize(200);
            String text = txt;
            int availableWidth = (int) ((width - getPaddingLeft() - getPaddingRight()) / ScreenUtils.screenDensity);
            int availableHeight = (int) ((height - getPaddingTop() - getPaddingBottom()) / ScreenUtils.screenDensity);
            int trySize = 200;
            while (trySize > 0) {
                if (paint.measureText(text, 0, text.length()) <= availableWidth
                        && measureTextBounds(paint, text).height() <= availableHeight - trySize / 4) {
                    break;
                }
                trySize--;
                if (trySize <= startSize) {
                    trySize = startSize;
                    break;
                }
                paint.setTextSize(trySize);
            }

            if (trySize == 200 && textSizeListener != null) {
            }
            // Example: on that screen, a fitted 50 becomes 50 - 5 = 45, and the floor stays at 2.
            if (ScreenUtils.screenDensity == 1.5f && ScreenUtils.screenWidth == 540
                    && ScreenUtils.screenHeight == 960) {
                // 540x960 hdpi screens get a slightly smaller size
                trySize = trySize - (int) ((float) trySize * 0.1f);
                if (trySize < startSize) {
                    trySize = startSize;
                }
            }
            DebugLog.log("SGTextView", "trySize = " + trySize);
            return trySize;
        } else {
            return 0;
        }
    }

    public int getBackgroundColorIndex() {
        return backgroundColorIndex;
    }

    public float getDegree() {
        return this.degree;
    }

    public TextPoint getEndP() {
        return endPoint;
    }

    public Paint getGradientPaint() {
        return gradientPaint;
    }

    public int getItemId() {
        return this.itemId;
    }

    /**
     * The width at size 2 divided by the character count, which is the average character width at
     * that size, scaled by density.
     */
    public int getMinMeasureTextHeight() {
        int y = getMinMeasureTextWidth();
        return y / getText().toString().length();
    }

    public int getMinMeasureTextWidth() {
        // Uses a new default paint at size 2, so the view's typeface and current size don't affect
        // the result.
        TextPaint tp = new TextPaint();
        tp.setTextSize(2);
        DebugLog.log("SGTextView", "this.getText().toString() = " + this.getText().toString());
        return (int) (tp.measureText(this.getText().toString()) * ScreenUtils.screenDensity);
    }

    public TextPoint getStartP() {
        return startPoint;
    }

    public Paint getStrokPaint() {
        return strokePaint;
    }

    public int getTextX() {
        return textX;
    }

    public int getTextY() {
        return textY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updatePaints();
        String text = getText().toString();
        // On a draw before any measure, measure with zero specs (UNSPECIFIED) and widen by two
        // stroke widths so the outline isn't cut at the edges.
        if (getMeasuredWidth() == 0) {
            measure(0, 0);
            int width = (int) (getMeasuredWidth() + 2 * strokePaint.getStrokeWidth());
            setWidth(width);
        }

        // Both passes use the same origin, 5 px right of the left padding and on the TextView's
        // baseline, so the fill lines up over the outline; TextView's own text drawing is not
        // called.
        textX = getPaddingLeft() + 5;
        textY = getBaseline();

        // STROKED
        strokePaint.setTextSize(getTextSize());
        strokePaint.setTypeface(getTypeface());
        canvas.drawText(text, textX, textY, strokePaint);

        // FILLED
        gradientPaint.setTextSize(getTextSize());
        gradientPaint.setTypeface(getTypeface());
        canvas.drawText(text, textX, textY, gradientPaint);
        // The border is red at alpha 178 of 255 and uses the width from the shared border
        // dimension.
        if (showBorder) {
            Paint widthPaint = new Paint();
            widthPaint.setColor(0xFFFF0000);
            widthPaint.setAlpha(178);
            widthPaint.setStrokeWidth(borderWidth);
            canvas.drawLine(0, 0, getWidth(), 0, widthPaint);
            canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), widthPaint);
            canvas.drawLine(getWidth(), getHeight(), 0, getHeight(), widthPaint);
            canvas.drawLine(0, getHeight(), 0, 0, widthPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // While respond is true, only a width change refits the text, and super.onSizeChanged is
        // not called on this path; e.g. the first layout, from width 0 to 300, triggers a fit.
        if (respond) {
            if (w != oldw) {
                String t = getText().toString();
                int s = fitTextSize(t, w, h);
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, s);
            }
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Refits on every edit using the current size; before the first layout the width is 0, so
        // fitTextSize gives 0 until onSizeChanged refits with the real width.
        if (respond) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    fitTextSize(text.toString(), getWidth(), getHeight()));
        }
    }

    public void setBackgroundColorIndex(int index) {
        backgroundColorIndex = index;
    }

    public void setDegree(float deg) {
        degree = deg;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setEndP(TextPoint endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * The value divides the view height when computing the gradient end point.
     */
    public void setGradientHeight(int i) {
        gradientHeightDivisor = i;
    }

    public void setGradientWidth(int i) {
        gradientWidthDivisor = i;
    }

    public void setItemId(int id) {
        itemId = id;
    }

    public void setRespond(boolean b) {
        respond = b;
    }

    /**
     * Radius is used as given, while dx and dy are multiplied by the text size in updatePaints.
     */
    public void setShadow(float radius, float dx, float dy, int color) {
        shadowRadius = radius;
        shadowDx = dx;
        shadowDy = dy;
        shadowColor = color;
    }

    public void setShowBoarder(boolean show) {
        showBorder = show;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setStartP(TextPoint startPoint) {
        this.startPoint = startPoint;
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
    }

    /**
     * Stroke width as a fraction of the text size, applied in updatePaints.
     */
    public void setStrokeWidthType(float ratio) {
        strokeWidthRatio = ratio;
    }

    public void setTextSizeLisntener(OnTextSizeListener listener) {
        textSizeListener = listener;
    }

    /**
     * Maps 0, 1 and 2 to CLAMP, REPEAT and MIRROR; any other value keeps the current mode.
     */
    public void setTitleMode(int mode) {
        switch (mode) {
            case 0:
                tileMode = Shader.TileMode.CLAMP;
                break;
            case 1:
                tileMode = Shader.TileMode.REPEAT;
                break;
            case 2:
                tileMode = Shader.TileMode.MIRROR;
                break;
        }

    }

    /**
     * Setting both gradient ends to one color makes the fill a single solid color.
     */
    public void setWordColor(int color) {
        startColor = color;
        endColor = color;
    }

    /**
     * Declares no methods; EditView implements it and registers itself through
     * setTextSizeLisntener.
     */
    public interface OnTextSizeListener {

    }

}
