/*
 * Shows one picture thumbnail per grid cell. initItemView builds a bordered GifImageView inside
 * the item FrameLayout, registers it weakly with the adapter and wires its click. onBindView casts
 * the model to PicInfo and passes it to bindPic, which loads the thumbnail path through the
 * adapter's image fetcher.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 用在放单图片的vholders中
 */
public class SinglePicViewHolder extends BaseNormalViewHolder {
    private GifImageView picView;
    private FrameLayout container;
    private int cellSize;

    public SinglePicViewHolder(NormalMultiTypeAdapter baseAdapter, ViewGroup mBaseViewGroup, int baseViewHolderType) {
        super(baseAdapter, mBaseViewGroup, baseViewHolderType);
    }

    public void bindPic(final PicInfo pic, final int position) {
        // The 1 px padding is set again on every bind so the image stays inset inside the border
        // background.
        picView.setPadding(1, 1, 1, 1);
        if (mAdapter.getImageFetcher() != null) {
            mAdapter.getImageFetcher().loadImage(pic.getThumbPath(), picView, ImageView.ScaleType.FIT_CENTER, mAdapter.getPause());
        }
    }


    @Override
    protected void initItemView(ViewGroup viewGroup, int viewType) {
        cellSize = ViewUtils.getThreeGridItemWidth(mAdapter.getContext());
        container = (FrameLayout) viewGroup;
        picView = new GifImageView(mAdapter.getContext());
        // The view is 2 px smaller than the cell, for example 358 px for a 360 px cell. This
        // leaves the 1 px padding on each side for the border drawable.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(cellSize - 2, cellSize - 2);
        picView.setLayoutParams(lp);
        picView.setPadding(1,1,1,1);
        picView.setBackgroundResource(R.drawable.make_pic_modle_image_bg_border);
        container.addView(picView);

        // A weakly held registration lets the adapter reach this view later; it is skipped when
        // the adapter has no list.
        List<WeakReference<GifImageView>> lists = mAdapter.getMLists();
        if (lists != null) {
            lists.add(new WeakReference<GifImageView>(picView));
        }

        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    OnComplexItemClickListener listener = mAdapter.getOnComplexItemClickListener();
                    if (listener != null) {
                        // The position is read at click time rather than captured at bind, and the
                        // last argument is always 0.
                        listener.onItemClick(getPosition(), CLICK_DETIAL_PIC, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onBindView(Object model, int position) {
        bindPic((PicInfo) model, position);
    }
}
