/*
 * Shows pictures as two-column thumbnails whose height follows each picture's aspect ratio. The
 * constructor fixes the column width from the screen width and padding; bindItem computes the item
 * height into the inherited mItemHeight, then applyItemLayout sizes the cell and starts a
 * thumbnail load. Each cell is built in code as a bordered RelativeLayout holding one
 * GifImageView, and the pauseLoading flag handed to every load lets callers pause loading.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PeituPicAdapter extends BaseRecyclerViewAdapter<PicInfo> {

    protected List<WeakReference<GifImageView>> gifViews;
    protected OnComplexItemClickListener itemClickListener;
    protected int itemWidth;
    /**
     * Every loadImage call gets this same object, so later setPauseLoading calls change the flag
     * the loader was given.
     */
    protected AtomicBoolean pauseLoading = new AtomicBoolean(false);

    public PeituPicAdapter(Context context) {
        super(context);

        // Two columns share the screen with padding on both outer sides and between them, hence
        // col+1 paddings: a 1080-pixel screen with padding 10 gives (1080-30)/2 = 525.
        int col = 2;
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.search_result_padding) * (col + 1);
        itemWidth = (ScreenUtils.screenWidth - margin) / col;
    }

    public void setOnItemClickListener(OnComplexItemClickListener listener) {

        itemClickListener = listener;
    }

    /**
     * Scales the picture height to itemWidth with integer division. With a real size of 800 by 600
     * and itemWidth 525 the height is 600*525/800 = 393; without a real height, getHeight() is
     * scaled as if measured at width 200, so 300 becomes 300*525/200 = 787. Positions outside the
     * data list bind nothing.
     */
    protected void bindItem(PicItemHolder holder, int position) {

        if (position >= 0 && position < mDataList.size()) {
            PicInfo pi = mDataList.get(position);
            if (pi != null) {

                int height = pi.getHeight();

                if (pi.getRealHeight() != 0) {
                    height = pi.getRealHeight();
                    height = height * itemWidth / pi.getRealWidth();
                    mItemHeight = height;
                } else {
                    mItemHeight = height * itemWidth / 200;
                }
                applyItemLayout(holder, pi);
            }
        }
    }

    /**
     * Reads mItemHeight, so it depends on bindItem having set it for this picture. The image is
     * kept 2 pixels smaller than the cell in each direction, matching its 1-pixel margins, so the
     * border background shows around it. Params are written only when they differ.
     */
    protected void applyItemLayout(PicItemHolder holder, PicInfo pi) {

        if (holder.itemLayout.getLayoutParams().width != itemWidth) {
            holder.itemLayout.getLayoutParams().width = itemWidth;
        }
        if (holder.itemLayout.getLayoutParams().height != mItemHeight) {
            holder.itemLayout.getLayoutParams().height = mItemHeight;
        }

        if (holder.image.getLayoutParams().width != itemWidth - 2) {
            holder.image.getLayoutParams().width = itemWidth - 2;
        }
        if (holder.image.getLayoutParams().height != mItemHeight - 2) {
            holder.image.getLayoutParams().height = mItemHeight - 2;
        }
        if (pi != null && mImageLoader != null) {
            mImageLoader.loadImage(pi.getThumbPath(), holder.image, ImageView.ScaleType.CENTER_CROP, pauseLoading);
        }
    }

    public void setImageViewList(List<WeakReference<GifImageView>> viewList) {
        this.gifViews = viewList;
    }

    public void setPauseLoading(boolean paused) {
        pauseLoading.set(paused);
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItem((PicItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // The RelativeLayout carries the border drawable and the image inside is inset 1 pixel on
        // every side; PicItemHolder expects that image as the first child.
        RelativeLayout parentLayout = new RelativeLayout(mContext);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        parentLayout.setLayoutParams(flp);
        parentLayout.setBackgroundResource(R.drawable.make_pic_modle_image_bg_border);
        GifImageView image = new GifImageView(mContext);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rlp.leftMargin = 1;
        rlp.topMargin = 1;
        rlp.rightMargin = 1;
        rlp.bottomMargin = 1;
        image.setLayoutParams(rlp);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setDrawMovieType(1);
        parentLayout.addView(image);
        if (gifViews != null) {
            gifViews.add(new WeakReference<GifImageView>(image));
        }
        return new PicItemHolder(parentLayout);
    }

    class PicItemHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {

        public RelativeLayout itemLayout;
        public GifImageView image;

        public PicItemHolder(View itemView) {

            super(itemView);
            itemLayout = (RelativeLayout) itemView;
            if (itemLayout.getChildCount() > 0) {
                image = (GifImageView) itemLayout.getChildAt(0);
                image.setOnClickListener(this);
            }
        }

        /**
         * Reports only the adapter position; the other two arguments are always 0.
         */
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                int position = getPosition();
                DebugLog.log("PeituPicAdapter", DebugLog.isEnabled() ? "click item position = " + position : "");
                itemClickListener.onItemClick(position, 0, 0);
            }
        }
    }

}
