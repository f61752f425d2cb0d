/*
 * Image overlay in the touch-edit container. Its content is a GifImageView, filled directly from a
 * Drawable passed as extraData or else loaded from tiezhiUrl through the app's image loader.
 * Horizontal flipping swaps between the drawable's source bitmap and a mirrored copy, both cached
 * until a new image is set through setImageDrawable. getBitmap exports the image drawn on bgColor
 * when one is set, and getAttribute records the URL with type 1.
 */
package com.xp.lormetec.widget.view.touchedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lormetec.apt.service.imageloader.ImageService;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.BitmapUtils;

/**
 * 编辑表情视图
 */
public class TouchEditImage extends TouchEditView {

    private ImageView imageView;// 图片视图
    private String tiezhiUrl;// 贴纸的url
    /**
     * True while flippedBitmap is the image on screen.
     */
    private boolean isTurnedOver;// 翻转状态
    /**
     * The drawable's own bitmap, captured without background on the first flip.
     */
    private Bitmap sourceBitmap;// 原始的图片
    /**
     * Bitmap with background built by getBitmapWithBgColor; recycled at the start of each call and
     * on detach.
     */
    private Bitmap originalBitmap;// 带背景色的位图
    private Bitmap flippedBitmap;// 翻转位图
    private int tiezhiCategory;// 图片分类
    /**
     * 1 makes showEditControls return true; set through setTextImage.
     */
    private int textImageMode;
    private String imageText;

    private final String tag = "TouchEditImage";

    public TouchEditImage(Context context, Object extraData) {
        super(context, extraData);
    }

    /**
     * Resets the flip state because the cached bitmaps came from the old image; they are dropped,
     * not recycled. The inherited layoutDone flag is cleared before the layout request.
     */
    public void setImageDrawable(Drawable drawable) {
        // 置标识
        layoutDone = false;
        // 清除旧图片的翻转缓存
        sourceBitmap = null;
        flippedBitmap = null;
        isTurnedOver = false;
        // 设置图片
        ((ImageView) contentView).setImageDrawable(drawable);
        // 请求布局
        this.requestLayout();
    }

    public void setImageDrawable(Drawable drawable, boolean needLayout) {
        // With needLayout false only the picture changes; flip caches and isTurnedOver stay as
        // they were.
        if (needLayout) {
            setImageDrawable(drawable);
        } else {
            // 只设置图片
            ((ImageView) contentView).setImageDrawable(drawable);
        }
    }

    @Override
    protected void createContentView(Context context) {

        // Held both as imageView and as the inherited contentView.
        imageView = new GifImageView(context);
        contentView = imageView;
        addView(contentView);
    }

    @Override
    protected void applyAttribute(TouchEditAttribute editAttribute) {
        //首先调用父类的应用属性方法
        super.applyAttribute(editAttribute);
        //然后设置表情的url
        tiezhiUrl = editAttribute.getTiezhiUrl();
    }

    public boolean showEditControls() {
        return textImageMode == 1;
    }

    @Override
    protected void turnOver() {
        // The source is the drawable's bitmap without background; if the drawable is not a
        // BitmapDrawable it is null, and the flip only logs and leaves the image unchanged.
        if (sourceBitmap == null) {
            sourceBitmap = getBitmapWithBgColor(false);
        }
        if (sourceBitmap == null) {
            DebugLog.log(tag, DebugLog.isDebug() ? "turnOver originBitmap is null" : "");

        } else {
            // 置位图
            if (isTurnedOver) {
                ((ImageView) contentView).setImageBitmap(sourceBitmap);
                isTurnedOver = false;
            } else {
                // The mirrored copy is built once and reused on later flips.
                if (flippedBitmap == null) {
                    DebugLog.log(tag, DebugLog.isDebug() ? "get turnOver bitmap" : "");
                    flippedBitmap = BitmapUtils.flipHorizontal(sourceBitmap, false);
                }
                ((ImageView) contentView).setImageBitmap(flippedBitmap);
                isTurnedOver = true;
            }
        }

    }

    @Override
    protected void initContentView() {
        super.initContentView();
        DebugLog.log(tag, DebugLog.isDebug() ? "initObject=" + extraData
                + ",editAttribute=" + attribute : "");
        // A Drawable passed at construction wins; otherwise a non-null sticker URL goes to the
        // app's image loader with FIT_CENTER, and with no loader nothing is shown.
        if (extraData instanceof Drawable) {
            // 如果初始化参数是图片, 则设置图片
            imageView.setImageDrawable((Drawable) extraData);
        } else {
            if (tiezhiUrl != null) {
                getContext();
                ImageService fetcher = MakePicConfig.getConfig()
                        .getApp().getImageLoader();
                DebugLog.log(tag, DebugLog.isDebug() ? "imageFetcher=" + fetcher
                        + ",tiezhiUrl=" + tiezhiUrl : "");
                if (fetcher != null) {
                    fetcher.loadImage(tiezhiUrl, imageView,
                            ImageView.ScaleType.FIT_CENTER, 1);
                }
            }
        }
    }

    @Override
    public TouchEditAttribute getAttribute() {
        TouchEditAttribute attribute = super.getAttribute();
        attribute.setTiezhiUrl(tiezhiUrl);
        // Type 1 marks image overlays; TouchEditTextImage inherits it.
        attribute.setType(1);
        return attribute;
    }

    @Override
    public Bitmap getBitmap() {
        // The export includes the background color when one is set.
        return getBitmapWithBgColor(true);
    }

    /**
     * 获取图片的Bitmap; b为true且设置了背景色时, 返回带背景色的新Bitmap
     */
    public Bitmap getBitmapWithBgColor(boolean b) {
        // The bitmap from the previous call is recycled first, so one returned earlier with
        // background is unusable after any later call. Without background (b false or bgColor 0)
        // the drawable's own bitmap is returned, not a copy; null when the view is missing or its
        // drawable is not a BitmapDrawable.
        BitmapUtils.recycle(originalBitmap);
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                DebugLog.log(tag, DebugLog.isDebug() ? "getBitmap:bgColor=" + bgColor : "");
                // 添加背景色
                if (b && (bgColor != 0)) {
                    originalBitmap = BitmapUtils.addBackgroundColor(
                            bgColor, ((BitmapDrawable) drawable).getBitmap());
                    DebugLog.log(tag, DebugLog.isDebug() ? "newBgBitmap="
                            + originalBitmap : "");
                    return originalBitmap;
                } else {
                    return ((BitmapDrawable) drawable).getBitmap();
                }
            }

        }
        return null;
    }

    public String getImageText() {
        return imageText;
    }

    public int getTiezhiCategory() {
        return tiezhiCategory;
    }

    public String getTiezhiUrl() {
        return tiezhiUrl;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DebugLog.log(tag, DebugLog.isDebug() ? "onDetachedFromWindow" : "");
        // A flipped bitmap still on screen is kept; sourceBitmap is never recycled here since it
        // belongs to the drawable.
        if (!isTurnedOver) {
            BitmapUtils.recycle(flippedBitmap);
            flippedBitmap = null;
        }
        BitmapUtils.recycle(originalBitmap);
        originalBitmap = null;
    }

    public void setImageText(String imageText) {
        this.imageText = imageText;
    }

    public void setTextImage(int textImageMode) {
        this.textImageMode = textImageMode;
    }

    public void setTiezhiCategory(int tiezhiCategory) {
        this.tiezhiCategory = tiezhiCategory;
    }

    public void setTiezhiUrl(String tiezhiUrl) {
        this.tiezhiUrl = tiezhiUrl;
    }
}
