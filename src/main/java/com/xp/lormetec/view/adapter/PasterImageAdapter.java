/*
 * Shows SizedItem images as square cells of side mItemHeight. Each cell is a FrameLayout holding
 * one GifImageView, offset by leftPadding from the left and topPadding from the top. Binding
 * resizes the image to mItemHeight when its width or height differs and loads item.getName()
 * through the image loader with FIT_CENTER. Clicks on the image send the holder position and the
 * image view to the item click listener.
 */
package com.xp.lormetec.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SizedItem;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;

public class PasterImageAdapter extends BaseRecyclerViewAdapter<SizedItem> {

    private int leftPadding;
    private int topPadding;

    protected PasterImageAdapter() {
        super(null);
    }

    private void bindPaster(RecyclerView.ViewHolder holder, int position) {
        SizedItem item = mDataList.get(position);
        PasterHolder pasterHolder = (PasterHolder) holder;
        // getWidth is 0 before the first layout, so a new cell always has its layout width set
        // here.
        if (pasterHolder.image.getWidth() != mItemHeight) {
            pasterHolder.image.getLayoutParams().width = mItemHeight;
        }
        if (pasterHolder.image.getHeight() != mItemHeight) {
            pasterHolder.image.getLayoutParams().height = mItemHeight;
        }
        if (mImageLoader != null) {
            // The item's name is what gets passed to the loader as the image source.
            mImageLoader.loadImage(item.getName(), pasterHolder.image, ImageView.ScaleType.FIT_CENTER);
        }
    }

    class PasterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public GifImageView image;

        public PasterHolder(View itemView, GifImageView image) {
            super(itemView);

            this.image = image;
            // The listener sits on the image, not the container, so taps in the padding area are
            // ignored.
            this.image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewItemClickListener != null) {
                onRecyclerViewItemClickListener.onItemClick(getPosition(), v);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DebugLog.log("FasterImageAdapter", "onBindViewHolder position = " + position);
        bindPaster(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        FrameLayout container = new FrameLayout(mContext);
        // The container is widened by leftPadding so the offset image still fits inside it.
        container.setLayoutParams(new FrameLayout.LayoutParams(leftPadding + mItemHeight,
                FrameLayout.LayoutParams.MATCH_PARENT));
        GifImageView image = new GifImageView(mContext);
        image.setBackgroundResource(R.drawable.expression_selected_image_bg_border);
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(mItemHeight,
                mItemHeight);
        imageLayoutParams.topMargin = topPadding;
        imageLayoutParams.leftMargin = leftPadding;
        container.addView(image, imageLayoutParams);
        PasterHolder pasterHolder = new PasterHolder(container, image);
        return pasterHolder;
    }

    @Override
    public void setPosition(int position) {
        // The data set is refreshed only when the selected position actually changes.
        if (position != mPosition) {
            mPosition = position;
            notifyDataSetChanged();
        }
    }
}
