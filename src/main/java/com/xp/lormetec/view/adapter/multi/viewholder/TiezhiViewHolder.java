/*
 * Shows one sticker image at a fixed square size and reports taps to the adapter's click listener.
 * initItemView reads the size and margins from dimension resources, sizes the parent to hold the
 * image plus its left margin, and adds the bordered ImageView with top and left margins. bindItem
 * only loads the item's name into that view through the adapter's fetcher.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SizedItem;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;

/**
 * @Package com.xp.lormetec.view.adapter.multi.viewholder
 * @Description: 贴纸的ViewHolder
 */
public class TiezhiViewHolder extends BaseNormalViewHolder {

    private int size;
    private int leftMargin;
    private int topMargin;
    private ImageView imageView;

    public TiezhiViewHolder(NormalMultiTypeAdapter adapter, ViewGroup itemContainer, int position) {
        super(adapter, itemContainer, position);
    }

    /**
     * Nothing is loaded when the adapter or its fetcher is null. The item name is passed where
     * other holders pass a URL, and the trailing 1 is passed through unchanged.
     */
    public void bindItem(SizedItem item, int position) {
        if (mAdapter != null && mAdapter.getImageFetcher() != null) {
            mAdapter.getImageFetcher().loadImage(item.getName(), imageView,
                    ImageView.ScaleType.FIT_CENTER,1);
        }
    }

    @Override
    protected void initItemView(ViewGroup parent, int position) {
        size = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.paster_image_height);
        leftMargin = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.paster_image_left);
        topMargin = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.paster_image_top);
        // The tile is exactly leftMargin + size wide, so the image and its left margin fill it.
        // The height follows the parent.
        parent.setLayoutParams(new FrameLayout.LayoutParams(leftMargin + size, LayoutParams.MATCH_PARENT));
        imageView = new ImageView(mAdapter.getContext());
        imageView.setBackgroundResource(R.drawable.expression_selected_image_bg_border);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftMargin;
        parent.addView(imageView, layoutParams);
        // The listener is set once and reads getAdapterPosition() at tap time, so no rebind is
        // needed to keep the position current. It reports the fixed codes 1 and -1.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null && mAdapter.getOnComplexItemClickListener() != null) {
                    mAdapter.getOnComplexItemClickListener().onItemClick(getAdapterPosition(),
                            1, -1);
                }
            }

        });
    }

    @Override
    public void onBindView(Object data, int pos) {
        bindItem((SizedItem) data, pos);
    }

}
