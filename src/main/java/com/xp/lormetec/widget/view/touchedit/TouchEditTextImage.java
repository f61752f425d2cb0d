/*
 * Image overlay variant for rendered text images: the image is centered with FIT_CENTER, getScale
 * reports -1, and getBitmap captures the content view as drawn instead of the drawable's bitmap.
 * It also carries the processed text and font style as plain properties for callers.
 */
package com.xp.lormetec.widget.view.touchedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xp.lormetec.http.json.object.TextFontStyle;

/**
 * 编辑文字表情视图
 */
public class TouchEditTextImage extends TouchEditImage {
    // 属性
    private String processedText;// 处理过的文字
    private TextFontStyle textFontStyle;// 文字字体

    public TouchEditTextImage(Context context, Object extraData) {
        super(context, extraData);
    }

    @Override
    protected void createContentView(Context context) {
        super.createContentView(context);
        // The cast requires the FrameLayout params set when super added the view; gravity is
        // changed in place on that object.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView
                .getLayoutParams();
        // 修改为居中
        params.gravity = Gravity.CENTER;
        ((ImageView) contentView).setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public float getScale() {
        // 不缩放
        return -1f;
    }

    public String getProcessedText() {
        return processedText;
    }

    public TextFontStyle getTextFontStyle() {
        return textFontStyle;
    }

    @Override
    public Bitmap getBitmap() {
        Bitmap returnBitmap = null;
        if (contentView == null) {
            return null;
        }
        // 通过绘图缓存截取内容视图
        contentView.setDrawingCacheEnabled(true);
        contentView.buildDrawingCache(true);

        Bitmap drawingCache = contentView.getDrawingCache();
        if (drawingCache != null) {
            returnBitmap = Bitmap.createBitmap(drawingCache);
        }
        if (returnBitmap != null) {
            // The mutable ARGB_8888 copy is made before the cache is disabled, so the result stays
            // valid after the cache is dropped; null when no cache could be built.
            returnBitmap = returnBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        contentView.setDrawingCacheEnabled(false);

        return returnBitmap;

    }

    public void setProcessedText(String processedText) {
        this.processedText = processedText;
    }

    public void setTextFontStyle(TextFontStyle textFontStyle) {
        this.textFontStyle = textFontStyle;
    }

}
