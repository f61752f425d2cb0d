/*
 * Lays out picture items in a StaggeredGridLayoutManager, sizing each tile from the item's own
 * proportions, with optional full-width spacer slots at the start and end. getItemViewType maps
 * each item's getPeituType to a tile shape: type 1 adds a bottom caption bar, type 2 adds a small
 * top-left label, and any other type is a plain framed image. onCreateViewHolder builds those
 * views in code and records each GifImageView in gifViewRefs when that list exists. bindItem sizes
 * the tile, sets the caption and hands the loading to loadPicImage. getRealPosition shifts list
 * positions by one while a header spacer exists.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;

import java.lang.ref.WeakReference;

public class DetialPicDataAdapter extends BiaoqingHotDataAdapter {

    /**
     * A positive value adds a header spacer slot at position 0 and makes getRealPosition subtract
     * 1.
     */
    private int headerHeight = 0;

    /**
     * A positive value adds a footer spacer slot after all data items.
     */
    private int footerHeight = 0;

    public DetialPicDataAdapter(Context context) {
        super(context);
    }

    private class SpaceViewHolder extends RecyclerView.ViewHolder {

        public SpaceViewHolder(View view) {
            super(view);
        }
    }

    /**
     * The image is child 0 and the caption is child 1, matching the order used by the create
     * methods. A tap anywhere on the tile reports its position and the tile view.
     */
    class PicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout layout;

        public GifImageView picView;

        public TextView textView;

        public PicViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view;
            layout.setOnClickListener(this);
            picView = (GifImageView) layout.getChildAt(0);
            textView = (TextView) layout.getChildAt(1);
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewItemClickListener != null) {
                onRecyclerViewItemClickListener.onItemClick(getPosition(), layout);
            }
        }
    }

    /**
     * The white image is inset by 1 px on every side, so the frame's background shows as a border.
     * bindItem keeps the image 2 px smaller than the frame in both directions for the same reason.
     */
    private RelativeLayout createImageLayout() {
        RelativeLayout layout = new RelativeLayout(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        layout.setLayoutParams(lp);
        layout.setBackgroundResource(R.drawable.make_pic_modle_image_bg_border);
        GifImageView gifImageView = new GifImageView(mContext);
        gifImageView.setBackgroundColor(Color.WHITE);
        gifImageView.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rp.leftMargin = 1;
        rp.topMargin = 1;
        rp.rightMargin = 1;
        rp.bottomMargin = 1;
        gifImageView.setLayoutParams(rp);
        layout.addView(gifImageView);
        return layout;
    }

    /**
     * A one-line caption bar, ellipsized at the end, is pinned to the bottom and sized by the tag
     * item height dimension. It is added after the image, so it is child 1 and draws over it.
     */
    private RelativeLayout createTagLayout() {
        RelativeLayout layout = createImageLayout();
        TextView textView = new TextView(mContext);
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen
                .pengyouquan_tag_item_height);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, padding);
        rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textView.setLayoutParams(rp);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setBackgroundResource(R.drawable.pengyouquan_tag_text_bg);
        layout.addView(textView);
        return layout;
    }

    /**
     * Adds a fixed-size label at the top-left corner, offset by the margin dimension from both the
     * left and top edges.
     */
    private RelativeLayout createCategoryLayout() {
        RelativeLayout layout = createImageLayout();
        TextView textView = new TextView(mContext);
        int height = mContext.getResources().getDimensionPixelSize(R.dimen
                .pengyouquan_category_item_height);
        int width = mContext.getResources().getDimensionPixelSize(R.dimen
                .pengyouquan_category_item_width);
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen
                .pengyouquan_category_item_margin);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width, height);
        rp.leftMargin = margin;
        rp.topMargin = margin;
        textView.setLayoutParams(rp);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setBackgroundResource(R.color.pengyouquan_category_text_bg);
        layout.addView(textView);
        return layout;
    }

    @Override
    public void clear() {
        super.clear();
    }

    /** The footer row's height; 0 shows no footer. */
    public void setFooterHeight(int footerHeight) {
        this.footerHeight = footerHeight;
        notifyDataSetChanged();
    }

    public boolean isHeaderPosition(int position) {
        return headerHeight > 0 && position == 0;
    }

    public boolean isFooterPosition(int position) {
        return footerHeight > 0 && position == getItemCount() - 1;
    }

    /**
     * 将列表中的 position 转换为 mDataList 中的下标，有 header 时减 1
     */
    public int getRealPosition(final int position) {
        return headerHeight > 0 ? position - 1 : position;
    }

    @Override
    public int getItemCount() {
        // With 10 data items, a header and a footer, this returns 12; with neither, it returns 10.
        int count = headerHeight > 0 ? mDataList.size() + 1 : mDataList.size();
        count = footerHeight > 0 ? count + 1 : count;
        return count;
    }

    @Override
    public long getItemId(int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return -1L;
        }
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Spacer slots are checked first. After that, the type is read from mDataList at the list
        // position itself, and positions outside mDataList also return -1, the spacer type.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return -1;
        }
        if (position >= 0 && position < mDataList.size()) {
            return mDataList.get(position).getPeituType();
        }
        return -1;
    }

    private void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        // Spacer slots are made full span and given their height as a top margin. They return
        // before any data is read.
        if (isHeaderPosition(position)) {
            ((StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams())
                    .setFullSpan(true);
            DebugLog
                    .print("DetialPicDataAdapter", " height itemView.height = " + viewHolder.itemView.getHeight());
            ((StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams())
                    .topMargin = headerHeight;
            return;
        } else if (isFooterPosition(position)) {
            DebugLog.print("DetialPicDataAdapter", "footer itemView.height = " + viewHolder.itemView.getHeight());
            ((StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams())
                    .setFullSpan(true);
            ((StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams())
                    .topMargin = footerHeight;
            return;
        }

        // The list position is converted to a data index. Binding stops when that index falls
        // outside mDataList.
        int dataPosition = getRealPosition(position);
        if (dataPosition < 0 || dataPosition >= mDataList.size()) {
            return;
        }

        PicInfo picInfo = mDataList.get(dataPosition);
        int itemHeight = mItemHeight;
        int realHeight;
        // Tile width is always mItemHeight, and the height keeps the real aspect ratio. For
        // example, real 400x300 with mItemHeight 240 gives 300*240/400 = 180. Without a real
        // height, getHeight is scaled against 200, so a height of 150 gives 150*240/200 = 180.
        // Integer division truncates.
        if (picInfo.getRealHeight() != 0) {
            realHeight = picInfo.getRealHeight() * itemHeight / picInfo.getRealWidth();
        } else {
            realHeight = picInfo.getHeight() * itemHeight / 200;
        }
        GifImageView gifImageView = null;
        RelativeLayout layout = null;
        // Types other than 1 and 2 expect a BiaoqingViewHolder. Each cast relies on
        // onCreateViewHolder having built the holder that matches the item's type.
        if (picInfo.getPeituType() != 2 && picInfo.getPeituType() != 1) {
            BiaoqingViewHolder bqViewHolder = (BiaoqingViewHolder) viewHolder;
            gifImageView = bqViewHolder.gifView;
            layout = bqViewHolder.itemLayout;
        } else {
            PicViewHolder picViewHolder = (PicViewHolder) viewHolder;
            gifImageView = picViewHolder.picView;
            layout = picViewHolder.layout;
            // Type 2 shows a fixed caption. Type 1 shows its tag name wrapped in # signs.
            if (picInfo.getPeituType() == 2) {
                picViewHolder.textView.setText("图集");
            } else {
                picViewHolder.textView.setText("#" + picInfo.getTagName() + "#");
            }
        }

        // Each size is written only when it differs from the current value. The image stays 2 px
        // smaller than the frame in both directions so the 1 px border remains visible.
        if (gifImageView.getLayoutParams().height != realHeight - 2) {
            gifImageView.getLayoutParams().height = realHeight - 2;
        }

        if (gifImageView.getLayoutParams().width != itemHeight - 2) {
            gifImageView.getLayoutParams().width = itemHeight - 2;
        }

        if (layout.getLayoutParams().height != realHeight) {
            layout.getLayoutParams().height = realHeight;
        }

        if (layout.getLayoutParams().width != itemHeight) {
            layout.getLayoutParams().width = itemHeight;
        }

        // The computed tile width and height are passed on, so loading can match the size just
        // applied.
        loadPicImage(gifImageView, picInfo, itemHeight, realHeight);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        DebugLog.print("DetialPicDataAdapter", "onCreateViewHolder");
        RecyclerView.ViewHolder viewHolder = null;
        // Spacer holders are full span from creation. bindItem sets full span again and adds the
        // top margin.
        if (viewType == -1) {
            StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            p.setFullSpan(true);
            RelativeLayout layout = new RelativeLayout(mContext);
            layout.setLayoutParams(p);
            viewHolder = new SpaceViewHolder(layout);
        } else {
            // Type 1 gets the captioned tile, type 2 the labeled tile, and any other type the
            // plain framed image. Each registers its GifImageView only when gifViewRefs exists.
            if (viewType == 1) {
                viewHolder = new PicViewHolder(createTagLayout());
                if (gifViewRefs != null) {
                    gifViewRefs.add(new WeakReference<GifImageView>(((PicViewHolder) viewHolder)
                            .picView));
                }
            } else if (viewType == 2) {
                viewHolder = new PicViewHolder(createCategoryLayout());
                if (gifViewRefs != null) {
                    gifViewRefs.add(new WeakReference<GifImageView>(((PicViewHolder) viewHolder)
                            .picView));
                }
            } else {
                viewHolder = new BiaoqingViewHolder(createImageLayout());
                if (gifViewRefs != null) {
                    gifViewRefs.add(new WeakReference<GifImageView>(((BiaoqingViewHolder) viewHolder)
                            .gifView));
                }
            }
        }
        return viewHolder;
    }

}
