/*
 * Builds and binds one fixed-size item that shows a font-style preview image over an optional
 * circular backdrop. initItemView makes two equal squares in a frame: a plain background view and
 * a rounded image. bindStyle then picks the backdrop drawable from the model and decides which
 * child is drawn on top. Both drawables are made on first use and kept in fields, so later binds
 * of this holder reuse them. Taps on the image go to the adapter's complex-item listener.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lormetec.apt.service.imageloader.view.RoundGifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.TextFontStyle;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.utils.DensityUtils;

public class EditTextFontStyleViewHolder extends BaseNormalViewHolder {

    private ImageView styleImage;
    private int padding;
    private Drawable transparentDrawable;
    private GradientDrawable strokeDrawable;
    private View backgroundView;
    private int iconSize, marginLeft;

    public EditTextFontStyleViewHolder(NormalMultiTypeAdapter adapter, ViewGroup itemView, int type) {
        super(adapter, itemView, type);
    }

    /**
     * Oval with a 1-pixel grey ring and fill color 0, so only the outline is painted. It is built
     * once per holder.
     */
    private Drawable getStrokeDrawable() {
        if (strokeDrawable == null) {
            strokeDrawable = new GradientDrawable();
            strokeDrawable.setShape(GradientDrawable.OVAL);
            strokeDrawable.setStroke(1, Color.parseColor("#d0cfcf"));
            strokeDrawable.setColor(0);
        }
        return strokeDrawable;
    }

    private Drawable getTransparentDrawable() {
        if (transparentDrawable == null) {
            transparentDrawable = ContextCompat.getDrawable(mAdapter.getContext(), R.drawable.transparent_icon);
        }
        return transparentDrawable;
    }

    /**
     * Does nothing unless the adapter, its image fetcher and the model are all non-null.
     * bringToFront reorders the frame's children: the white case draws the ring over the image,
     * the transparent case puts the image over its backdrop, and the last branch clears the
     * drawable but keeps the order the previous bind left.
     */
    public void bindStyle(TextFontStyle model, int pos) {
        if (mAdapter != null && mAdapter.getImageFetcher() != null && model != null) {
            // The message is built only when debug logging is on; otherwise an empty string is
            // passed.
            DebugLog.info("dev",DebugLog.isDebug()?("pos="+pos+",model.bg="+model.getBgColor()):"");
            if(model.isWhiteBackground()) {
                backgroundView.setBackgroundDrawable(getStrokeDrawable());
                backgroundView.bringToFront();
            } else if(model.isTransparentBackground()) {
                backgroundView.setBackgroundDrawable(getTransparentDrawable());
                styleImage.bringToFront();
            } else {
                backgroundView.setBackgroundDrawable(null);
            }
            mAdapter.getImageFetcher().loadImage(model.getUrl(), styleImage, ImageView.ScaleType.FIT_CENTER, 1);
        }
    }

    @Override
    protected void initItemView(ViewGroup itemView, int type) {
        // The item is iconSize + marginLeft wide (45 + 18 dp) and fills the parent's height. Both
        // children sit 18 dp from the left and are centered vertically, so they overlap exactly.
        iconSize = DensityUtils.dpToPx(mAdapter.getContext(), 45);
        marginLeft = DensityUtils.dpToPx(mAdapter.getContext(), 18);
        padding = DensityUtils.dpToPx(mAdapter.getContext(), 1);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconSize + marginLeft, FrameLayout.LayoutParams.MATCH_PARENT);
        itemView.setLayoutParams(layoutParams);

        backgroundView = new View(mAdapter.getContext());
        FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        backgroundParams.leftMargin = marginLeft;
        backgroundParams.gravity = Gravity.CENTER_VERTICAL;
        itemView.addView(backgroundView, backgroundParams);

        styleImage = new RoundGifImageView(mAdapter.getContext());
        FrameLayout.LayoutParams styleImageParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        styleImageParams.leftMargin = marginLeft;
        styleImageParams.gravity = Gravity.CENTER_VERTICAL;
        // The 1 dp inset keeps the image inside the 45 dp square it shares with the backdrop.
        styleImage.setPadding(padding, padding, padding, padding);
        itemView.addView(styleImage, styleImageParams);
        styleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null && mAdapter.getOnComplexItemClickListener() != null) {
                    // Reports the current adapter position, with 2 and -1 as the other arguments.
                    mAdapter.getOnComplexItemClickListener().onItemClick(getAdapterPosition(), 2, -1);
                }
            }
        });
    }

    @Override
    public void onBindView(Object data, int pos) {
        bindStyle((TextFontStyle) data, pos);
    }
}
