/*
 * Shows a strip of square sticker images from SizedItem entries and highlights the entry at the
 * selected position mPosition. Each cell is mItemHeight on both sides, the image is loaded using
 * the item's name, and clicks go to the shared item click listener with the holder's position and
 * view.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SizedItem;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;

public class TiezhiImageAdapter extends BaseRecyclerViewAdapter<SizedItem> {
    public TiezhiImageAdapter(Context context) {
        super(context);
        mItemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.tiezhi_image_item_height);
    }

    @Override
    public void clear() {
        super.clear();
    }

    private void bindImage(RecyclerView.ViewHolder holder, int position) {
        SizedItem item = mDataList.get(position);
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        // Width is also set to mItemHeight so cells are square; params are written only when the
        // measured size differs.
        if (imageViewHolder.imageView.getWidth() != mItemHeight) {
            imageViewHolder.imageView.getLayoutParams().width = mItemHeight;
        }
        if (imageViewHolder.imageView.getHeight() != mItemHeight) {
            imageViewHolder.imageView.getLayoutParams().height = mItemHeight;
        }
        // Every bind sets the background because holders are recycled; without the else branch, a
        // recycled cell would keep an old highlight.
        if (position == mPosition) {
            imageViewHolder.container.setBackgroundResource(R.color.tiezhi_image_color_selected);
        } else {
            imageViewHolder.container.setBackgroundResource(android.R.color.transparent);
        }
        if (mImageLoader != null) {
            // The item's name is passed as the image location; FIT_CENTER shows the whole sticker
            // inside the square.
            mImageLoader.loadImage(item.getName(),imageViewHolder.imageView, ImageView.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DebugLog.debug("TiezhiImageAdapter", "onBindViewHolder position = " + position);
        bindImage(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.view_tiezhi_image_item, null);
        ImageViewHolder holder = new ImageViewHolder(view);
        return holder;
    }

    @Override
    public void setPosition(int position) {
        // Rebinds all rows only when the selection changes, which clears the old highlight and
        // draws the new one; passing the current position again does nothing.
        if (position != mPosition) {
            mPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * 图片item holder
     */
    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public GifImageView imageView;
        public LinearLayout container;

        public ImageViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.ll_item);
            imageView = (GifImageView) view.findViewById(R.id.giv_tiezhi);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewItemClickListener != null) {
                // There is no header, so this position indexes mDataList directly.
                onRecyclerViewItemClickListener.onItemClick(getPosition(), v);
            }
        }
    }

}
