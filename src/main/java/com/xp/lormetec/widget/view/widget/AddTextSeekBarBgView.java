/*
 * Draws the fixed background of a three-step slider: a horizontal track inset by sidePadding, a
 * tick at each end, a small highlighted square at the centre, and a label under each of those
 * three points. All sizes are converted from dp once in the constructor. onDraw only reads them
 * and the current width, so the drawing stretches horizontally while its heights stay fixed.
 */
package com.xp.lormetec.widget.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ColorInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.DensityUtils;

public class AddTextSeekBarBgView extends View {

    private final String TAG = "AddTextSeekBarBgView";
    private Paint normalPaint;
    private Paint textPaint;

    private int normalColor;
    private int selectedColor;

    private int tickTop;
    private int tickWidth;
    private int tickHeight;

    private int trackHeight;
    private int trackTop;
    private int sidePadding;
    private int textBaseline;

    /**
     * With isPlus the track color comes from a resource and the labels use the black text color.
     * Otherwise the track and labels share one fixed color.
     */
    public AddTextSeekBarBgView(Context context, boolean isPlus) {
        super(context);

        selectedColor = Color.parseColor("#ffdd94");
        if (isPlus) {
            normalColor = ContextCompat.getColor(context, R.color.global_btn_yellow_color_press);
        } else {
            normalColor = Color.parseColor("#c7c7c7");
        }

        // Ticks span 46 to 52 dp and the track spans 48 to 50 dp, so each tick sticks out 2 dp
        // above and below the track.
        tickTop = DensityUtils.dp2px(context, 46.0F);
        tickWidth = DensityUtils.dp2px(context, 1.5f);
        tickHeight = DensityUtils.dp2px(context, 6.0F);
        trackHeight = DensityUtils.dp2px(context, 2.0F);
        trackTop = DensityUtils.dp2px(context, 48.0F);
        sidePadding = DensityUtils.dp2px(context, 27.0F);
        textBaseline = DensityUtils.dp2px(context, 77.0F);

        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setColor(normalColor);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(isPlus ? ContextCompat.getColor(context, R.color.black_text_color) : normalColor);
        textPaint.setTextSize(DensityUtils.dp2px(context, 13.0F));
    }

    private Rect createRect(int left, int top, int width, int height) {
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Reset on every draw because the centre mark below switches this same paint to
        // selectedColor. Without the reset, the track would be drawn in the highlight color from
        // the second frame on.
        normalPaint.setColor(normalColor);
        DebugLog.print(TAG, DebugLog.isDebug() ? "onDraw:" + "normalColor=" + ColorInfo.toHexString(normalPaint.getColor()) : "");
        canvas.drawRect(new Rect(sidePadding, trackTop, getWidth() - sidePadding, trackTop + trackHeight), normalPaint);

        //两端
        canvas.drawRect(createRect(sidePadding, tickTop, tickWidth, tickHeight), normalPaint);
        // The right tick starts at the track's right end and extends tickWidth beyond it, while
        // the left tick starts at sidePadding and lies over the track.
        canvas.drawRect(createRect(getWidth() - sidePadding, tickTop, tickWidth, tickHeight), normalPaint);

        //中间
        normalPaint.setColor(selectedColor);
        // The square is trackHeight on each side and is centred by offsetting half of that. For
        // example, width 400 px and trackHeight 4 px give left 198 and right 202.
        canvas.drawRect(createRect((getWidth() - trackHeight) / 2, trackTop, trackHeight, trackHeight), normalPaint);

        //文字
        canvas.drawText("标准", (getWidth() - textPaint.measureText("标准")) / 2, textBaseline, textPaint);
        // Each end label is centred under its tick by shifting it left by half its measured text
        // width.
        canvas.drawText("慢", sidePadding - textPaint.measureText("慢") / 2, textBaseline, textPaint);
        canvas.drawText("快", getWidth() - sidePadding - textPaint.measureText("快") / 2, textBaseline, textPaint);
    }
}
