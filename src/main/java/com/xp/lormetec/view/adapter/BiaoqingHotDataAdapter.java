/*
 * Shows up to nine pictures in a RecyclerView, each in a padded, bordered RelativeLayout holding
 * one GifImageView that fills it. onCreateViewHolder builds rows in code, and onBindViewHolder
 * loads each picture through the image loader. The constructor and setItemHeight decide the row
 * size, and setCenterCrop changes a flag passed to every load. Taps on a row go to
 * onRecyclerViewItemClickListener with the row position and its layout.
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
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BiaoqingHotDataAdapter extends BaseRecyclerViewAdapter<PicInfo> {
    private boolean drawMovie = false;
    /**
     * The same AtomicBoolean object is handed to the loader on every load, so setCenterCrop
     * changes that object rather than a copy.
     */
    protected AtomicBoolean centerCrop = new AtomicBoolean(false);
    protected List<WeakReference<GifImageView>> gifViewRefs;
    protected LinearLayout.LayoutParams itemLayoutParams;
    public BiaoqingHotDataAdapter(Context ctx) {
        super(ctx);
        // Without a context the row size falls back to 100 px; rows start square at this size.
        if (mContext != null){
            mItemHeight = mContext.getResources().getDimensionPixelSize(
                    R.dimen.make_pic_model_pic_defautl_item_height);
        } else {
            mItemHeight = 100;
        }

        itemLayoutParams = new LinearLayout.LayoutParams(mItemHeight, mItemHeight);
    }

    /**
     * Does nothing for a null pic or while no loader exists.
     */
    protected void loadPicImage(final GifImageView imageView,
            PicInfo pic, int width, int height) {
        ImageView.ScaleType type = ImageView.ScaleType.FIT_CENTER;
        if (pic != null) {
            // Uses CENTER_CROP when the pic type is 0 or drawMovie is set, otherwise FIT_CENTER.
            if (pic.getType() == 0 || drawMovie) {
                type = ImageView.ScaleType.CENTER_CROP;
            }
            if (mImageLoader != null) {
                mImageLoader.loadImage(pic.getPicUrl(), imageView, type,
                    centerCrop);
            }
        }
    }

    /**
     * Only views created after this call are recorded, one weak reference per row.
     */
    public void setGifViewRefs(List<WeakReference<GifImageView>> refs) {
        gifViewRefs = refs;
    }

    /** Rebinds every row, so the spacer rows take their places again after the data changed. */
    public void resetPositions() {
        notifyDataSetChanged();
    }

    /**
     * Does the same as setGifViewRefs.
     */
    public void setImageViewList(List<WeakReference<GifImageView>> refs) {
        setGifViewRefs(refs);
    }

    public void setCenterCrop(boolean center) {
        centerCrop.set(center);
    }

    /**
     * Rounds the size down to whole rows of three, keeps the raw size when that gives 0, and caps
     * the result at 9. For example, 8 entries give 6, 2 give 2, and 14 give 9.
     */
    @Override
    public int getItemCount() {
        int count = mDataList.size();
        count = count / 3 * 3;
        if (count == 0) {
            count = mDataList.size();
        }
        return count <= 9 ? count : 9;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        DebugLog.debug("BiaoqingHotDataAdapter",
                "onBindViewHolder position = " + position);
        BiaoqingViewHolder realHolder = (BiaoqingViewHolder) holder;
        // Only the height is compared. A row whose height differs gets the current
        // itemLayoutParams, which after setItemHeight are full width instead of square.
        if (realHolder.itemLayout.getLayoutParams().height != mItemHeight) {
            realHolder.itemLayout.setLayoutParams(itemLayoutParams);
        }
        PicInfo item = mDataList.get(position);
        loadPicImage(realHolder.gifView, item, mItemHeight,
                mItemHeight);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        DebugLog.debug("BiaoqingHotDataAdapter",
                "BiaoqingHotDataAdapter onCreateViewHolder position = " + arg1);
        // The row is built in code: the border drawable as background, padding inside it, and the
        // picture view filling the rest. CENTER is only the view's starting scale type, since each
        // load passes its own.
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        relativeLayout.setLayoutParams(itemLayoutParams);
        int padding = mContext.getResources().getDimensionPixelSize(
                R.dimen.make_pic_model_pic_item_padding);
        relativeLayout.setBackgroundResource(R.drawable.make_pic_modle_image_bg_border);
        GifImageView gifView = new GifImageView(mContext);
        gifView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        gifView.setScaleType(ImageView.ScaleType.CENTER);
        if (drawMovie){
            gifView.setDrawMovieType(1);
        }
        relativeLayout.setPadding(padding, padding, padding, padding);
        relativeLayout.addView(gifView);
        if (gifViewRefs != null) {
            gifViewRefs.add(new WeakReference<GifImageView>(gifView));
        }
        return new BiaoqingViewHolder(relativeLayout);
    }

    /**
     * Does nothing when the height is unchanged. Otherwise rows become full width at the new
     * height, and all rows are rebound so onBindViewHolder applies the new params.
     */
    @Override
    public void setItemHeight(int itemHeight) {
        if (itemHeight != mItemHeight) {
            mItemHeight = itemHeight;
            itemLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight);
            notifyDataSetChanged();
        }
    }


   class BiaoqingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout itemLayout;
        public GifImageView gifView;

        /**
         * Takes the first child as the picture view, matching how onCreateViewHolder builds rows;
         * a layout with no children leaves gifView null.
         */
        public BiaoqingViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView;
            itemLayout.setOnClickListener(this);
            if (itemLayout.getChildCount() > 0) {
                gifView = (GifImageView) itemLayout.getChildAt(0);
            }
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewItemClickListener != null) {
                onRecyclerViewItemClickListener.onItemClick(getPosition(), itemLayout);
            }

        }

    }
}
