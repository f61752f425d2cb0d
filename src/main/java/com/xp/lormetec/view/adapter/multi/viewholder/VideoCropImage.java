/*
 * Shows one picture thumbnail, cropped to fill its tile, in a strip whose tiles default to a
 * square the height of the bottom bar. initItemView adds the ImageView and stores that square
 * size. bindPic may change the tile to the picture's own width before loading its path through the
 * adapter's fetcher.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;

/**
 * @Package com.xp.lormetec.view.adapter.multi.viewholder
 * @Description: 视频裁剪
 */
public class VideoCropImage extends BaseNormalViewHolder {

    private ImageView imageView;
    private int size;

    public VideoCropImage(NormalMultiTypeAdapter adapter, ViewGroup itemContainer, int position) {
        super(adapter, itemContainer, position);
    }

    /**
     * Width and image are both skipped when the adapter or fetcher is null. For example, width 0
     * gives a size-by-size square, and width 180 gives a 180-wide tile whose height stays size.
     */
    public void bindPic(PicInfo picInfo, int position) {
        if (mAdapter != null && mAdapter.getImageFetcher() != null) {
        	// The width is overridden only for positive values; otherwise it goes back
        	// to the square size from initItemView.
        	int width = picInfo.getWidth() > 0 ? picInfo.getWidth() : size;
        	if(itemView.getLayoutParams().width != width){
        		itemView.getLayoutParams().width = width;
        	}
            mAdapter.getImageFetcher().loadImage(picInfo.getPath(), imageView,
                    ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void initItemView(ViewGroup parent, int position) {
        imageView = new ImageView(mAdapter.getContext());
        imageView.setScaleType(ScaleType.CENTER_CROP);
        // The image fills the parent, so any width bindPic sets on the parent also sets the
        // visible crop area.
        parent.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        size = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.bottom_rv_height);
        // The parent gets new FrameLayout params of size by size; bindPic later edits the width on
        // this same params object.
        parent.setLayoutParams(new FrameLayout.LayoutParams(size, size));
    }

    @Override
    public void onBindView(Object data, int pos) {
        bindPic((PicInfo) data, pos);
    }

}
