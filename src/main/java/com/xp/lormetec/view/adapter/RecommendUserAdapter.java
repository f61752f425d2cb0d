/*
 * Shows recommended users as fixed-width cards, each with a head image, up to three preview
 * pictures, a name, a praise count and a follow button. The constructor takes the image service,
 * the caller's list of GIF views and the click listener. onCreateViewHolder records every
 * GifImageView of each new card in that list as a weak reference. Binding fills the head image,
 * the previews and the text state from each RecommendUser. Clicks report the adapter position of
 * the enclosing row set through setListRow, a code, and the card's own position, so setListRow
 * must be called before any tap.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.ImageService;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.RecommendUser;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.widget.view.UserHeadImage;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 推荐用户的适配器。
 */
public class RecommendUserAdapter extends BaseRecyclerViewAdapter<RecommendUser> {
    /**
     * The caller owns this list. Each card adds five weak references to it: the big and small head
     * images and three previews.
     */
    protected List<WeakReference<GifImageView>> gifViews;
    protected OnComplexItemClickListener itemClickListener;
    /**
     * The first argument of every click callback comes from here, and onClick reads it without a
     * null check.
     */
    private final String tag = "RecommendUserAdapter";

    /**
     * The feed row holding this list: its position at the time of a tap is sent as the first
     * argument of every click callback, with the item position third.
     */
    private RecyclerView.ViewHolder listRow;
    public RecommendUserAdapter(Context context, ImageService imageService,
                                List<WeakReference<GifImageView>> gifViews, OnComplexItemClickListener itemListener) {
        super(context);
        // The image service passed in becomes the loader used for head images and previews.
        mImageLoader = imageService;
        this.gifViews = gifViews;
        itemClickListener = itemListener;
    }

    /**
     * 绑定用户的关注状态、被赞次数和用户名
     */
    private void bindUserState(RecommendUser info, UserViewHolder holder) {

        // The button's text and selected state both follow isAttentioned, so the selector drawable
        // and the label stay in step.
        if (info.isAttentioned()) {
            holder.attentionText.setText(mContext.getString(R.string.cancel_attention));
            holder.attentionText.setSelected(true);
        } else {
            holder.attentionText.setText(mContext.getString(R.string.pay_attention));
            holder.attentionText.setSelected(false);
        }
        // The praise line joins two string resources around the count formatted by
        // AppUtils.convertReadCount.
        holder.praiseText.setText(mContext.getString(R.string.is_praised) + AppUtils.convertReadCount(info.getDiggCount()) + mContext.getString(R.string.praise_times));
        holder.nameText.setText(info.getUserName());
    }

    private void bindItem(UserViewHolder holder, int position) {
        DebugLog.log(tag, "loadInfo=" + position);
        RecommendUser info = mDataList.get(position);
        // A null entry binds nothing, so the holder keeps the content of whatever it showed
        // before.
        if (info != null) {
            setHeader(holder.headImage, info);
            loadPreviewImages(holder.picViews, info.getPicList());
            bindUserState(info, holder);
            DebugLog.log(tag, "loadInfo true=" + position);
        }
    }

    /**
     * 设置头像
     */
    private void setHeader(UserHeadImage headImage, SquareUserInfo userInfo) {
        // The RecommendUser is passed here as a SquareUserInfo, and UserHeadImage does the loading
        // with the adapter's loader.
        headImage.setHeader(mImageLoader, userInfo);
    }

    private void loadPreviewImages(GifImageView[] picViews, List<PicInfo> picList) {
        if (picViews != null && picList != null && mImageLoader != null) {
            int count = picViews.length;
            // Loads only min(view count, list size) slots. Two pictures fill iv_0 and iv_1 and
            // hide iv_2.
            if (count > picList.size()) {
                count = picList.size();
            }
            for (int i = count; i < picViews.length; i++) {
                // Extra views are set INVISIBLE rather than GONE, so they still take up space and
                // the layout does not shift.
                picViews[i].setVisibility(View.INVISIBLE);
            }
            for (int i = 0; i < count; i++) {
                DebugLog.log(tag, "picList.get(" + i + ")=" + picList.get(i));
                picViews[i].setVisibility(View.VISIBLE);
                picViews[i].setStopAllTime(true);
                // A failed load is printed and the loop goes on to the next picture.
                try {
                    mImageLoader.loadImage(picList.get(i).getPath(), picViews[i], ImageView.ScaleType.CENTER_CROP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setListRow(RecyclerView.ViewHolder listRow) {
        this.listRow = listRow;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((UserViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DebugLog.log(tag, "onCreateViewHolder");
        // The inflated card is wrapped in a FrameLayout with a fixed width from
        // recommend_user_item_width. The holder wraps that outer layout, so itemView is the
        // wrapper, and findViewById still finds the card's views inside it.
        View view = View.inflate(mContext, R.layout.view_recommend_user_child_item, null);
        FrameLayout layout = new FrameLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.recommend_user_item_width),
                FrameLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        layout.addView(view);

        final UserViewHolder holder = new UserViewHolder(layout);
        if (gifViews != null) {
            gifViews.add(new WeakReference<GifImageView>(holder.headImage.getBigImage()));
            gifViews.add(new WeakReference<GifImageView>(holder.headImage.getSmallImage()));
            for (int i = 0; i < holder.picViews.length; i++) {
                gifViews.add(new WeakReference<GifImageView>(holder.picViews[i]));
            }
        }
        return holder;
    }

    /**
     * 推荐用户条目的ViewHolder。
     */
    private class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private UserHeadImage headImage;
        private TextView nameText;
        private TextView attentionText;
        private TextView praiseText;
        private GifImageView[] picViews;

        public UserViewHolder(View view) {
            super(view);
            headImage = (UserHeadImage) view.findViewById(R.id.iv_square_head);
            nameText = (TextView) view.findViewById(R.id.tv_user_name);
            praiseText = (TextView) view.findViewById(R.id.tv_praise_times);
            attentionText = (TextView) view.findViewById(R.id.tv_attention);
            // The three previews are fixed in the layout as iv_0 to iv_2. loadPreviewImages never
            // fills more than that.
            picViews = new GifImageView[3];
            picViews[0] = (GifImageView) view.findViewById(R.id.iv_0);
            picViews[1] = (GifImageView) view.findViewById(R.id.iv_1);
            picViews[2] = (GifImageView) view.findViewById(R.id.iv_2);
            picViews[0].setDrawMovieType(1);
            picViews[1].setDrawMovieType(1);
            picViews[2].setDrawMovieType(1);
            // Both the whole card and the follow button report clicks to this holder, and onClick
            // tells them apart by comparing views.
            view.setOnClickListener(this);
            attentionText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                int position = getPosition();
                // A tap on the follow button sends 4099 and a tap on the card sends 4098. Each
                // sends the row's current adapter position first and the card position third.
                if (v == attentionText) {
                    itemClickListener.onItemClick(listRow.getAdapterPosition(), 4099, position);
                } else if (v == itemView) {
                    itemClickListener.onItemClick(listRow.getAdapterPosition(), 4098, position);
                }
            }
        }

    }

}
