/*
 * Shows PicInfo entries as image tiles that can be reordered by dragging, through the DragAdapter
 * and DraggableItem contracts. onItemMove moves the entry within mDataList and reports the move so
 * the list animates. Each DragViewHolder shrinks its opacity and grows while it is held. When it
 * is released, it posts a full refresh and calls DragEndListener if its adapter position changed
 * between press and release. Tile size comes from mItemHeight and one shared layout params object,
 * which setItemHeight replaces.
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
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.widget.view.drag.DragAdapter;
import com.xp.lormetec.widget.view.drag.DraggableItem;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 可拖动重排的图片适配器。
 */
public class RearrangePicAdapter extends BaseRecyclerViewAdapter<PicInfo> implements DragAdapter {
    /**
     * One instance is shared by every tile. It is replaced rather than edited when the height
     * changes, so the holders are refreshed by rebinding.
     */
    protected LinearLayout.LayoutParams itemLayoutParams;
    /**
     * The caller supplies this list through setPicViews, and each image view created afterwards is
     * appended to it as a weak reference.
     */
    protected List<WeakReference<GifImageView>> picViews;
    /**
     * Passed to every loadImage call, so setGifPaused affects all tiles at once.
     */
    private AtomicBoolean gifPaused = new AtomicBoolean(false);
    /**
     * Called from onItemCleared only when a drag ended at a different position than it started.
     */
    private DragEndListener dragEndListener;

    /**
     * Read once from a dimension resource and returned by getScrollDistance.
     */
    private int scrollDistance;

    /**
     * 拖动结束监听
     */
    public interface DragEndListener{
        void onDragEnd();
    }

    @Override
    public int getScrollDistance() {
        return scrollDistance;
    }

    /**
     * The height falls back to 100 pixels when no context is given. The starting params are
     * square, mItemHeight by mItemHeight.
     */
    public RearrangePicAdapter(Context context){
        super(context);
        if (mContext != null) {
            mItemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.make_pic_model_pic_defautl_item_height);
        } else {
            mItemHeight = 100;
        }
        itemLayoutParams = new LinearLayout.LayoutParams(mItemHeight, mItemHeight);
        scrollDistance = mContext.getResources().getDimensionPixelSize(R.dimen.recycle_drag_scroll_distance);
    }

    /**
     * 将currentPosition处的数据移动到dstPosition。
     */
    @Override
    public void onItemMove(int currentPosition, int dstPosition) {
        // Removing and then inserting shifts the items in between by one. For example, [A,B,C,D]
        // moved from 0 to 2 becomes [B,C,D] and then [B,C,A,D], which matches notifyItemMoved(0,
        // 2).
        if (currentPosition <= mDataList.size()) {
            if (dstPosition > mDataList.size()) {
                dstPosition = mDataList.size();
            }
            PicInfo pinInfo = mDataList.remove(currentPosition);
            mDataList.add(dstPosition, pinInfo);
            notifyItemMoved(currentPosition, dstPosition);
        }
    }

    protected void loadPicImage(RecyclerView.ViewHolder holder, int rowIndex, int width, int height) {
        // Positions outside the list are ignored, so nothing is loaded for them.
        if (rowIndex >= 0 && rowIndex < mDataList.size()) {
            DragViewHolder dragViewHolder = (DragViewHolder) holder;
            // The tile loads from getPath, centre-cropped, with the shared pause flag.
            String url = mDataList.get(rowIndex).getPath();
            ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
            if (mImageLoader != null) {
                mImageLoader.loadImage(url, dragViewHolder.picView, scaleType, gifPaused);
            }
        }
    }

    public void setDragEndListener(DragEndListener listener) {
        dragEndListener = listener;
    }

    public void setPicViews(List<WeakReference<GifImageView>> picViews) {
        this.picViews = picViews;
    }

    public void setGifPaused(boolean paused) {
        gifPaused.set(paused);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DragViewHolder dragViewHolder = (DragViewHolder) holder;
        // The shared params are reapplied only when the holder's height differs from mItemHeight,
        // for example after setItemHeight.
        if (dragViewHolder.layout.getLayoutParams().height != mItemHeight) {
            dragViewHolder.layout.setLayoutParams(itemLayoutParams);
        }
        loadPicImage(holder, position, mItemHeight, mItemHeight);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout layout = new RelativeLayout(mContext);
        // The image fills the padded layout and must be child 0, because DragViewHolder takes its
        // image view from that index.
        layout.setLayoutParams(itemLayoutParams);
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.make_pic_model_pic_item_padding);
        layout.setBackgroundResource(R.drawable.make_pic_modle_image_bg_border);
        GifImageView picView = new GifImageView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        picView.setLayoutParams(layoutParams);
        picView.setScaleType(ImageView.ScaleType.CENTER);
        picView.setDrawMovieType(1);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(picView);
        RecyclerView.ViewHolder holder = new DragViewHolder(layout);
        if (picViews != null) {
            picViews.add(new WeakReference<>(picView));
        }
        return holder;
    }

    @Override
    public void setItemHeight(int height) {
        if (height != mItemHeight) {
            mItemHeight = height;
            itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight);
            notifyDataSetChanged();
        }
    }

    class DragViewHolder extends RecyclerView.ViewHolder implements DraggableItem {
        public RelativeLayout layout;
        public GifImageView picView;

        /**
         * Both positions are recorded from getAdapterPosition at press and at release, and
         * onItemCleared compares them to decide whether the order changed.
         */
        private int pressPosition;
        private int releasePosition;

        public DragViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view;
            if (layout.getChildCount() > 0) {
                picView = (GifImageView) layout.getChildAt(0);
            }
        }

        @Override
        public void onItemSelected() {
            // While held, the tile is drawn at half opacity and at 1.2 times its size.
            // onItemCleared restores both.
            pressPosition = getAdapterPosition();
            itemView.setAlpha(0.5f);
            itemView.setScaleX(1.2f);
            itemView.setScaleY(1.2f);
        }

        @Override
        public void onItemCleared() {
            releasePosition = getAdapterPosition();
            itemView.setAlpha(1.0f);
            itemView.setScaleX(1.0f);
            itemView.setScaleY(1.0f);
            // 拖动结束后刷新全部数据
            if (mContext instanceof BaseActivity && ((BaseActivity) mContext).getHandler() != null) {
                ((BaseActivity) mContext).getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        RearrangePicAdapter.this.notifyDataSetChanged();
                    }
                });
            }
            // A drop back at the original position does not call the listener.
            if (pressPosition != releasePosition) {
                if (dragEndListener != null) {
                    dragEndListener.onDragEnd();
                }
            }

        }

        @Override
        public boolean isDragEnabled() {
            return true;
        }

    }
}
