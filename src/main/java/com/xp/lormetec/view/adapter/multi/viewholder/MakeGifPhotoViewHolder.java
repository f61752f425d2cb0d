/*
 * Binds one square photo tile from a layout resource. The image loads from the model's path, and a
 * cover view marks selected photos. The tile's side comes from a dimension resource read once in
 * initItemView, and taps on the image go to the adapter's complex-item listener.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.utils.ViewUtils;

public class MakeGifPhotoViewHolder extends BaseNormalViewHolder {

    private int itemSize;
    private GifImageView imageView;
    private FrameLayout container;
    private View coverView;

    public MakeGifPhotoViewHolder(NormalMultiTypeAdapter adapter, ViewGroup itemView, int type) {
        super(adapter, itemView, type);
    }

    public void bindPic(PicInfo model, int pos) {
        DebugLog.debug("MakeGifPhotoViewHolder", DebugLog.isDebug() ? "onBindView position = " + pos : "");
        // With no image fetcher nothing is loaded, but the size and the cover are still applied.
        if (mAdapter.getImageFetcher() != null) {
            mAdapter.getImageFetcher().loadImage(model.getPath(), imageView, ImageView.ScaleType.CENTER_CROP);
        }
        // Forces the tile to itemSize on both sides. The layout params fields are written only
        // when they differ.
        if (container.getLayoutParams().width != itemSize) {
            container.getLayoutParams().width = itemSize;
        }
        if (container.getLayoutParams().height != itemSize) {
            container.getLayoutParams().height = itemSize;
        }
        if (model.isSelected()) {
            ViewUtils.setVisibilityIfChanged(coverView, View.VISIBLE);
        } else {
            ViewUtils.setVisibilityIfChanged(coverView, View.GONE);
        }
    }

    @Override
    protected void initItemView(ViewGroup itemView, int type) {
        super.initItemView(itemView, R.layout.view_make_gif_photo_item);
        container = (FrameLayout) itemView;
        imageView = (GifImageView) itemView.findViewById(R.id.giv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.getOnComplexItemClickListener() != null) {
                    // Reports the current adapter position with 1 and -1.
                    mAdapter.getOnComplexItemClickListener().onItemClick(getAdapterPosition(), 1, -1);
                }
            }
        });
        coverView = itemView.findViewById(R.id.view_cover);
        // Pixel size of the make_gif_recycler_view_height dimension, used as both width and height
        // in bindPic.
        itemSize = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.make_gif_recycler_view_height);
    }

    @Override
    public void onBindView(Object data, int pos) {
        bindPic((PicInfo) data, pos);
    }
}
