/*
 * Shows a list of BaseModel images in a RecyclerView, with one fixed-height cell per item followed
 * by one empty footer cell. onCreateViewHolder builds each cell in code as a RelativeLayout
 * holding a GifImageView. If a list was supplied through setGifViews, it also records a weak
 * reference to that image. onBindViewHolder hands off to bindItem, which either collapses the
 * footer to zero height or restores padding and height and asks the image loader for the item's
 * show path. The same gifPlayable AtomicBoolean object is passed into every load, so
 * setGifPlayable changes what the loader sees wherever it reads that object.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.database.object.BaseModel;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ModelPicDataAdapter extends BaseRecyclerViewAdapter<BaseModel> {
    /**
     * The object itself, not its value, is handed to the image loader on each bind.
     */
    private AtomicBoolean gifPlayable = new AtomicBoolean(true);

    /**
     * When false, bindItem shows the loader's loading bitmap instead of starting a real load.
     */
    private boolean loadImages = true;

    private LinearLayout.LayoutParams itemLayoutParams;

    private LinearLayout.LayoutParams hiddenLayoutParams;

    /**
     * True only while onBindViewHolder is running bindItem.
     */
    private boolean binding = false;

    /**
     * Supplied by the caller; each created image is appended as a weak reference, so the list does
     * not keep views alive.
     */
    private List<WeakReference<GifImageView>> gifViews;

    public void setGifViews(List<WeakReference<GifImageView>> models) {
        gifViews = models;
    }

    public void setGifPlayable(boolean playable) {
        gifPlayable.set(playable);
    }

    public ModelPicDataAdapter(Context con) {
        super(con);
        mItemHeight = con.getResources().getDimensionPixelSize(
                R.dimen.make_pic_model_pic_defautl_item_height);
        itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mItemHeight);
        // Zero-height params that bindItem gives the footer cell so it takes no space.
        hiddenLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }

    /**
     * The position after the last data item is an empty footer.
     */
    public boolean isFooterPosition(int position) {
        // With 5 items, positions 0 to 4 are data and position 5 is the footer.
        return position >= mDataList.size();
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty list still reports 1.
        return mDataList.size() + 1;
    }

    class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout container;
        public GifImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView;
            container.setOnClickListener(this);
            // Relies on the GifImageView being the first child added in onCreateViewHolder.
            image = (GifImageView) container.getChildAt(0);
        }

        @Override
        public void onClick(View v) {
            // The bounds check drops footer clicks, so the listener never gets a position past the
            // data.
            if (onRecyclerViewItemClickListener != null
                    && getPosition() < mDataList.size()) {
                onRecyclerViewItemClickListener.onItemClick(getPosition(), image);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        binding = true;
        DebugLog.log("ModelPicDataAdapter", "onBindViewHolder position = " + position);
        bindItem((ImageHolder) holder, position);
        binding = false;
    }

    @Override
    public void setItemHeight(int itemHeight) {
        // Skipping equal heights avoids a full rebind of every cell.
        if (itemHeight != mItemHeight) {
            mItemHeight = itemHeight;
            // Cells already on screen still hold the old params object, and bindItem swaps in this
            // one because their height differs.
            itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    mItemHeight);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RelativeLayout container = new RelativeLayout(mContext);
        // Every new cell starts with the same shared params instance.
        container.setLayoutParams(itemLayoutParams);
        int padding = mContext.getResources().getDimensionPixelSize(
                R.dimen.make_pic_model_pic_item_padding);
        container.setBackgroundResource(R.drawable.make_pic_modle_image_bg_border);
        GifImageView image = new GifImageView(mContext);
        image.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setPadding(padding, padding, padding, padding);
        container.addView(image);
        if (gifViews != null) {
            gifViews.add(new WeakReference<GifImageView>(image));
        }
        return new ImageHolder(container);
    }

    private void bindItem(ImageHolder holder, int position) {
        if (isFooterPosition(position)) {
            // Padding and drawable are cleared because a recycled data cell may become the footer.
            holder.container.setPadding(0, 0, 0, 0);
            holder.image.setImageDrawable(null);
            // Params are replaced only when the height differs, so rebinding an unchanged cell
            // does not reassign its layout params.
            if (holder.container.getLayoutParams().height
                    != hiddenLayoutParams.height) {
                holder.container.setLayoutParams(hiddenLayoutParams);
            }
        } else {
            int padding = mContext.getResources().getDimensionPixelSize(
                    R.dimen.make_pic_model_pic_item_padding);
            holder.container.setPadding(padding, padding, padding, padding);
            // A cell that was last used as the footer has height 0 here and gets the full item
            // height back.
            if (holder.container.getLayoutParams().height
                    != mItemHeight) {
                holder.container.setLayoutParams(itemLayoutParams);
            }
            BaseModel item = mDataList.get(position);
            DebugLog.log("ModelPicDataAdapter", "baseModel.getCreateState() = " + item.getCreateState());
            // With no loader, the image is left as it was; with loading turned off, a CENTER_CROP
            // placeholder bitmap is shown.
            if (mImageLoader != null && loadImages) {
                DebugLog.log("ModelPicDataAdapter", "baseModel.getmShowPath() = " + item.getShowPath());
                mImageLoader.loadImage(item.getShowPath(), holder.image,
                        ImageView.ScaleType.FIT_CENTER, gifPlayable);
            } else if (mImageLoader != null) {
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.image.setImageBitmap(mImageLoader.getLoadingBitmap());
            }
        }
    }

}
