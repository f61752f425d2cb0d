/*
 * Fills a RecyclerView of recommended users, one row each with a header image, name, praise count,
 * follow button and up to three pictures side by side. The constructor derives one picture size
 * from the screen width and uses it for both the picture strip and the fixed row height.
 * onCreateViewHolder builds rows with that size, and onBindViewHolder fills them from mDataList.
 * Clicks become (position, type, index) calls on the listener given to setOnItemClickListener. If
 * a list was passed to setGifViewRefs beforehand, each new row's image views are added to it as
 * weak references.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.RecommendUser;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.widget.view.UserHeadImage;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 添加关注推荐列表的Adapter
 * 
 */
public class AddAttentionAdapter extends BaseRecyclerViewAdapter<RecommendUser> {

    private int itemHeight;
    private int picSize;
    private int marginLeft;
    private int marginRight;
    private int verticalSpace;
    private String cancelText;
    private String payText;
    protected OnComplexItemClickListener itemClickListener;
    protected List<WeakReference<GifImageView>> gifViewRefs;

    public AddAttentionAdapter(Context ctx) {
        super(ctx);
        marginLeft = ctx.getResources().getDimensionPixelSize(R.dimen.add_attention_margin_left);
        marginRight = ctx.getResources().getDimensionPixelSize(R.dimen.add_attention_margin_right);
        verticalSpace = ctx.getResources().getDimensionPixelSize(R.dimen.gif_gridview_vertical_space);
        // Three equal squares with two gaps between them fill the width left after the side
        // margins. For example, a 1080 px screen with 30 px margins and 15 px gaps gives (1080 -
        // 30 - 30 - 30) / 3 = 330 px; integer division drops any remainder.
        picSize = (ScreenUtils.screenWidth - marginLeft - marginRight - 2 * verticalSpace) / 3;
        // The row height is the picture size plus one fixed dimension, so every row has the same
        // height.
        itemHeight = picSize + ctx.getResources().getDimensionPixelSize(R.dimen.item_height_without_gif);
        cancelText = mContext.getString(R.string.cancel_attention);
        payText = mContext.getString(R.string.pay_attention);
    }

    /**
     * Holds one row's views and registers itself for clicks on the head layout, the follow button
     * and the three picture views only.
     */
    private class AddAttentionViewHolder extends RecyclerView.ViewHolder implements
            android.view.View.OnClickListener {

        private UserHeadImage headImage;
        private RelativeLayout headLayout;
        private FrameLayout gifContainer;
        private TextView userNameView;
        private TextView praiseNumView;
        private TextView attentionView;
        private GifImageView[] gifViews;

        public AddAttentionViewHolder(View itemView) {
            super(itemView);
            headLayout = (RelativeLayout) itemView.findViewById(R.id.rl_head);
            headLayout.setOnClickListener(this);
            headImage = (UserHeadImage) itemView.findViewById(R.id.iv_square_head);
            userNameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            praiseNumView = (TextView) itemView.findViewById(R.id.tv_praise_num);
            attentionView = (TextView) itemView.findViewById(R.id.tv_attention);
            attentionView.setOnClickListener(this);
            gifContainer = (FrameLayout) itemView.findViewById(R.id.fl_gif);
            gifContainer.getLayoutParams().height = picSize;
            gifViews = new GifImageView[3];
            FrameLayout.LayoutParams params = null;
            for (int i = 0; i < gifViews.length; i++) {
                gifViews[i] = new GifImageView(mContext);
                gifViews[i].setBackgroundResource(android.R.color.white);
                params = new FrameLayout.LayoutParams(picSize, picSize);
                // Pictures sit in one row, each offset by one picture plus one gap; with 330 px
                // pictures and 15 px gaps the left margins are 0, 345 and 690.
                params.leftMargin = i % 3 * (picSize + verticalSpace);
                gifViews[i].setLayoutParams(params);
                gifContainer.addView(gifViews[i], i);
                gifViews[i].setOnClickListener(this);
                gifViews[i].setDrawMovieType(1);
            }
        }

        /**
         * Does nothing while no listener is set. The follow button reports type 4099 and a picture
         * reports CLICK_DETIAL_PIC with its index 0 to 2. Any other registered view, which here is
         * the head layout, reports type 4098; both non-picture types pass index -1.
         */
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                int position = getPosition();
                if (v == attentionView) {
                    itemClickListener.onItemClick(position, 4099, -1);
                } else if (v instanceof GifImageView) {
                    for (int i = 0; i < gifViews.length; i++) {
                        if (v == gifViews[i]) {
                            itemClickListener.onItemClick(position, BaseNormalViewHolder.CLICK_DETIAL_PIC, i);
                            break;
                        }
                    }
                } else {
                    itemClickListener.onItemClick(position, 4098, -1);
                }
            }
        }

    }

    /**
     * Shows the cancel label in the selected state when the user is already followed, and
     * otherwise the follow label unselected; both labels are read once in the constructor.
     */
    private void updateAttentionButton(TextView textView, boolean isCancelAttention) {
        if (isCancelAttention) {
            textView.setSelected(true);
            textView.setText(cancelText);
        } else {
            textView.setSelected(false);
            textView.setText(payText);
        }
    }

    /**
     * A null entry returns before any view is touched, so the recycled row keeps whatever an
     * earlier bind put in it. The header is set only when an image loader exists.
     */
    private void bindUserItem(AddAttentionViewHolder holder, int position) {
        RecommendUser user = mDataList.get(position);
        if (user == null) {
            return;
        }
        // The text is a prefix string, then the count formatted by AppUtils.convertReadCount, then
        // a suffix string.
        holder.praiseNumView.setText(mContext.getString(R.string.is_praised)
                + AppUtils.convertReadCount(user.getDiggCount()) + mContext.getString(R.string.praise_times));
        holder.userNameView.setText(user.getUserName());
        if (mImageLoader != null) {
            holder.headImage.setHeader(mImageLoader, user);
        }
        updateAttentionButton(holder.attentionView, user.isAttentioned());
        loadGifImages(holder.gifViews, user.getPicList());
    }

    /**
     * Walks all picture slots rather than the list. Slot i gets the i-th picture when a loader
     * exists and the list is long enough; otherwise its drawable is cleared so a recycled view
     * shows no old picture. With two pictures, slots 0 and 1 load and slot 2 is cleared. A loader
     * exception is printed and that slot keeps its current image.
     */
    private void loadGifImages(GifImageView[] gifs, List<PicInfo> piclist) {
        int gifCount = gifs == null ? 0 : gifs.length;
        int count = piclist.size();
        for (int i = 0; i < gifCount; i++) {
            if (mImageLoader != null && i < count) {
                try {
                    mImageLoader.loadImage(piclist.get(i).getPicUrl(), gifs[i], ImageView.ScaleType.CENTER_CROP);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                gifs[i].setImageDrawable(null);
            }
        }
    }

    public void setOnItemClickListener(OnComplexItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Only holders created after this call are recorded, into the list the caller passes.
     */
    public void setGifViewRefs(List<WeakReference<GifImageView>> refs) {
        gifViewRefs = refs;
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUserItem((AddAttentionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        // The row is inflated without a parent, so it is given explicit FrameLayout params:
        // wrap-content width, the fixed item height and the side margins.
        View view = View.inflate(mContext, R.layout.add_attention_recommend_item, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                itemHeight);
        params.leftMargin = marginLeft;
        params.rightMargin = marginRight;
        view.setLayoutParams(params);
        AddAttentionViewHolder holder = new AddAttentionViewHolder(view);
        // Each row adds five weak references: the header's big and small images and the three
        // picture views.
        if (gifViewRefs != null) {
            gifViewRefs.add(new WeakReference<GifImageView>(holder.headImage.getBigImage()));
            gifViewRefs.add(new WeakReference<GifImageView>(holder.headImage.getSmallImage()));
            for (int i = 0; i < holder.gifViews.length; i++) {
                gifViewRefs.add(new WeakReference<GifImageView>(holder.gifViews[i]));
            }
        }
        return holder;
    }

}
