/*
 * Extends the picture chooser so that list position 0 is a special tile built in code: a framed
 * picture, a centered label with an icon above it, and a small corner marker. getItemViewType
 * gives position 0 type 1. For that type, onCreateViewHolder builds the tile through
 * createLocalUploadLayout and onBindViewHolder fills it through bindPicItem. Every other position
 * goes to the parent adapter. Tapping the tile's picture reports its position to
 * itemClickListener.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.util.StringUtils;

public class CommentPicChooseAdapter extends PicChooseAdapter {

    public CommentPicChooseAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            PicChooseViewHolder viewHolder = new PicChooseViewHolder(
                    createLocalUploadLayout());
            return viewHolder;
        }
        return super.onCreateViewHolder(viewGroup, viewType);
    }


    /**
     * Children are added in a fixed order: picture, label, then corner marker. PicChooseViewHolder
     * reads them back by index 0, 1 and 2, so reordering these addView calls breaks its casts.
     */
    private RelativeLayout createLocalUploadLayout() {
        RelativeLayout layout = new RelativeLayout(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        layout.setLayoutParams(lp);
        // These are raw pixels, not dp, so the frame's inset does not scale with screen density.
        layout.setPadding(2, 2, 2, 2);
        layout.setBackgroundResource(R.drawable.detial_comment_choose_pic_fun_bg);

        GifImageView gifImageView = new GifImageView(mContext);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gifImageView.setLayoutParams(rp);
        gifImageView.setDrawMovieType(1);
        layout.addView(gifImageView);

        TextView textView = new TextView(mContext);
        rp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(rp);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(mContext.getResources().getColor(R.color.search_hot_word_text_color));
        textView.setText("本地上传");
        // The label shows its icon above the text, separated by this padding dimension, and is
        // centered in the tile.
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.detial_comment_input_biaoqing_icon_padding);
        textView.setCompoundDrawablePadding(padding);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(
                R.drawable.detial_comment_input_biaoqing_icon), null, null);
        layout.addView(textView);

        View localIconView = new View(mContext);
        // The icon size dimension is reused as the marker's width and height. Divided by 7, it
        // also gives the top and right margins. For example, 42 px gives a 42x42 marker inset by 6
        // px, since integer division drops the remainder.
        padding = mContext.getResources().getDimensionPixelSize(R.dimen.detial_comment_input_biaoqing_icon_size);
        rp = new RelativeLayout.LayoutParams(padding,
                padding);
        rp.topMargin = padding / 7;
        rp.rightMargin = padding / 7;
        rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        localIconView.setLayoutParams(rp);
        // The marker is set to selected once here. Binding later only changes its visibility.
        localIconView.setSelected(true);
        localIconView.setBackgroundResource(
                R.drawable.pic_choose_bg);
        layout.addView(localIconView);

        return layout;
    }

    class PicChooseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout layout;
        private GifImageView picView;
        private TextView textView;
        private View localUploadView;

        /**
         * Views are fetched by child index, not by id. Only the picture gets a click listener, so
         * taps on the label or marker are not reported.
         */
        public PicChooseViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView;
            picView = (GifImageView) layout.getChildAt(0);
            textView = (TextView) layout.getChildAt(1);
            picView.setOnClickListener(this);
            localUploadView = layout.getChildAt(2);
        }

        @Override
        public void onClick(View v) {
            if (v == picView) {
                if (itemClickListener != null) {
                    // The adapter position is reported together with the fixed values 8194 and -1.
                    itemClickListener.onItemClick(getPosition(), 8194, -1);
                }
            }
        }

    }

    /**
     * The tile's height is forced to mItemHeight whenever its current height differs, including a
     * tile not yet laid out, whose height reads 0. If a loader and a non-empty thumbnail path are
     * present, the image loads center-cropped with gifPaused, and the corner marker replaces the
     * label. Otherwise the picture is cleared and only the label shows.
     */
    private void bindPicItem(CommentPicChooseAdapter.PicChooseViewHolder viewHolder, int position) {
        if (viewHolder.layout.getHeight() != mItemHeight) {
            viewHolder.layout.getLayoutParams().height = mItemHeight;
        }

        // List position 0 reads mDataList index 0, so the first data entry supplies this tile's
        // thumbnail.
        PicInfo picInfo = mDataList.get(position);
        if (mImageLoader != null && picInfo != null && !StringUtils.isEmpty(picInfo
                .getThumbPath())) {
            mImageLoader.loadImage(picInfo.getThumbPath(), viewHolder.picView, ImageView.ScaleType
                    .CENTER_CROP, gifPaused);
            viewHolder.localUploadView.setVisibility(View.VISIBLE);
            viewHolder.textView.setVisibility(View.GONE);
        } else {
            viewHolder.picView.setImageDrawable(null);
            viewHolder.localUploadView.setVisibility(View.GONE);
            viewHolder.textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only position 0 takes this path. The cast holds because onCreateViewHolder builds this
        // class's PicChooseViewHolder for type 1.
        if (getItemViewType(position) == 1) {
            bindPicItem((CommentPicChooseAdapter.PicChooseViewHolder) holder, position);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }


}
