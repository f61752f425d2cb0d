/*
 * Binds a list of posts into RecyclerView rows whose picture area is shaped by how many pictures
 * each post has. getItemViewType turns the picture count, capped at nine, into the view type.
 * onCreateViewHolder uses that type to build a holder with that many picture views, and
 * adjustLayout arranges them once. onBindViewHolder then goes through bindItem, which fills the
 * header, time, pictures, counts and text according to the view mode. Clicks inside a row reach
 * OnComplexItemClickListener as action codes, and the attach and detach hooks cancel and restart
 * picture loads.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.imageloader.AsyncImageTasks;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.HotTopicViewUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.widget.view.UserHeadImage;
import com.xp.lormetec.widget.view.widget.ShapeTextView;
import com.xp.lormetec.widget.view.widget.TopicReadMoreTextView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BiaoqingSquareAdapter extends BaseRecyclerViewAdapter<SquareInfo> {

    /**
     * View modes choose how much of a row bindItem fills. The topic mode binds only the header,
     * the praise mode binds only the counts, and the default mode binds every part.
     * notifyDataInsert puts the adapter back into the default mode.
     */
    protected static final int VIEW_MODE_DEFAULT = 0x0100;
    protected static final int VIEW_MODE_SQUARE_TOPIC = 0x0101;
    protected static final int VIEW_MODE_PRAISE_ALL = 0x0103;
    private int mViewMode = VIEW_MODE_DEFAULT;

    /**
     * Together with mSelectedId, marks the one row whose refresh bar bindHeader draws in its
     * selected form. A row matches only when both its position and its item id agree.
     */
    private int mSelectedPosition = -1;
    /**
     * Picks which of the two backgrounds bindHeader gives the selected row's refresh bar.
     */
    private boolean mRefreshFlag = true;

    /**
     * Handed unchanged to HotTopicViewUtils when the text and hot icon are bound.
     */
    protected boolean mUseCache = true;
    /**
     * The same AtomicBoolean instance is passed to every loadImage call, so setLoading changes the
     * value all those calls refer to.
     */
    protected AtomicBoolean mLoadFlag = new AtomicBoolean(false);
    /**
     * Id of the item whose praise icon should play the scale animation once. bindCounts resets it
     * to -1 after starting the animation, so a later rebind of the same row does not replay it.
     */
    private long mAnimatedId = -1;


    /**
     * 左边缘与图片的左边距
     */
    protected int mPicMarginLeft;
    /**
     * 小图之间的间距
     */
    private int mPicInterval;
    /**
     * 小图的宽度，一共分为3份
     */
    protected int mSmallPicWidth;
    /**
     * 单张大图的宽度
     */
    protected int mOnePicWidth;
    /**
     * 非正方形的图宽
     */
    protected int mTwoPicWidth;
    /**
     * Praise icons that bindCounts chooses for each row from the item's praised state.
     */
    private Drawable mPraiseIcon;
    private Drawable mNoPraiseIcon;
    /**
     * Hot icons that are given fixed bounds in the constructor and then handed to
     * HotTopicViewUtils for every row.
     */
    protected Drawable mHotIcon;
    protected Drawable mHotPointIcon;

    protected String mCancelText;
    protected String mFollowText;
    private Long mSelectedId;
    /**
     * Height of the thin divider form of the refresh bar. mBottomHeight is the height of the bar's
     * selected, full-width form, and bindHeader uses both.
     */
    protected int mDividerHeight;
    private int mBottomHeight;

    /**
     * Optional list supplied through setImageRefs. onCreateViewHolder appends weak references to
     * each new holder's head images and picture views, so whoever holds the list can reach those
     * views without keeping them from being collected.
     */
    protected List<WeakReference<GifImageView>> mImageRefs;

    public BiaoqingSquareAdapter(Context context) {
        super(context);
        mPicMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.square_pic_margin_left);
        final int picMarginRight = context.getResources().getDimensionPixelSize(R.dimen.square_pic_margin_small_right);
        mPicInterval = context.getResources().getDimensionPixelSize(R.dimen.square_pic_margin_interval);
        // Grid cell width is the room left after both side margins and two gaps, split into three.
        // With a 1080 px screen, 30 px margins and a 6 px gap this is (1080 - 30 - 30 - 12) / 3 =
        // 336, and integer division drops any remainder.
        mSmallPicWidth = (ScreenUtils.screenWidth - mPicMarginLeft - picMarginRight - mPicInterval * 2) / 3;
        mOnePicWidth = ScreenUtils.screenWidth - (mPicMarginLeft * 2) - context.getResources().getDimensionPixelSize(R.dimen.one_max_pic_margin_right);
        // Width used for a tall single picture: two cells plus one gap, for example 2 * 336 + 6 =
        // 678. It is taken from the cell width computed just above, before that width is
        // recomputed below.
        mTwoPicWidth = mSmallPicWidth * 2 + mPicInterval * 1;
        final int square_small_width = context.getResources().getDimensionPixelSize(R.dimen.square_pic_margin_right);
        // Recomputes the cell width with the square_pic_margin_right dimension. This value, not
        // the earlier one, is the cell size adjustLayout uses for the grid.
        mSmallPicWidth = (ScreenUtils.screenWidth - mPicMarginLeft - square_small_width - mPicInterval * 2) / 3;
        mPraiseIcon = context.getResources().getDrawable(R.drawable.square_have_priase_press);
        mNoPraiseIcon = context.getResources().getDrawable(R.drawable.square_have_no_priase_press);
        mHotIcon = context.getResources().getDrawable(
                R.drawable.square_hot_icon);
        mHotPointIcon = context.getResources().getDrawable(
                R.drawable.square_hot_point);
        // A Drawable with empty bounds has no area to draw into, so each hot icon gets its minimum
        // size as bounds once here.
        mHotIcon.setBounds(0, 0, mHotIcon.getMinimumWidth(), mHotIcon.getMinimumHeight());
        mHotPointIcon.setBounds(0, 0, mHotPointIcon.getMinimumWidth(), mHotPointIcon.getMinimumHeight());
        mCancelText = mContext.getString(R.string.cancel_attention);
        mFollowText = mContext.getString(R.string.pay_attention);
        mDividerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.square_info_fengge_item_height);
        mBottomHeight = mContext.getResources().getDimensionPixelSize(R.dimen.square_bottom_item_height);
    }

    protected OnComplexItemClickListener mItemClickListener;

    /**
     * The animation plays only when bindCounts next binds a praised item whose id equals this
     * value.
     */
    public void setAnimatedId(long id) {
        mAnimatedId = id;
    }

    /**
     * Grows the view from half to full size around its centre over 500 ms.
     */
    private void startScaleAnimation(View view) {
        ScaleAnimation mHiddenAction = new ScaleAnimation(
                0.5f, 1.0f, 0.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mHiddenAction.setDuration(500);
        mHiddenAction.setRepeatMode(Animation.REVERSE);
        view.startAnimation(mHiddenAction);
    }

    /**
     * Binds one row. A single-picture holder first gets its picture area height from
     * calcPicHeight, because that height depends on each item's picture size and must be
     * recomputed on every bind. Multi-picture grids are different: adjustLayout fixes their height
     * when the holder is created. The view mode then selects which parts are bound.
     */
    private void bindItem(SquareViewHolder holder, int position) {
        final SquareInfo info = mDataList.get(position);
        if (holder.ivPics != null && holder.ivPics.length == 1) {
            final int picHeight = calcPicHeight(info.getPicInfos());
            if (holder.flImageContent != null && holder.flImageContent.getLayoutParams().height != picHeight) {
                holder.flImageContent.getLayoutParams().height = picHeight;
            }
        }
        switch (mViewMode){
            case VIEW_MODE_SQUARE_TOPIC:
                bindHeader(holder, info, position);
                break;
            case VIEW_MODE_PRAISE_ALL:
                bindCounts(holder, info);
                break;
            default:
                bindHeader(holder, info, position);
                bindTime(holder, info);
                hideDivider(holder, info);
                bindPics(holder, info);
                bindCounts(holder, info);
                bindSquareInfo(holder, info);
                break;
        }
    }

    /**
     * Returns the picture area height for a single-picture row, or 0 when the list is null or
     * empty. The height matches the one bindPics gives the picture view itself.
     */
    private int calcPicHeight(List<PicInfo> picInfos) {
        int height = 0;
        if (picInfos != null && picInfos.size() != 0) {
            //只有一张图
            final PicInfo info = picInfos.get(0);
            // A landscape picture keeps its aspect at the single width; for example, 800x600 at
            // a width of 1000 gives 1000 * 600 / 800 = 750. Portrait pictures, near-square or
            // tall, and a picture with no real size get a height equal to the single width.
            if (info.getRealWidth() >= info.getRealHeight()) {//横版图
                height = info.getRealWidth() == 0 ? mOnePicWidth : mOnePicWidth * info.getRealHeight() / info.getRealWidth();
            } else {
                // With a real width of 0 and a positive height, the float division gives Infinity
                // rather than throwing, which lands in the tall branch.
                float ratio = (float) info.getRealHeight() / info.getRealWidth();
                if (ratio < 1.3f) {//正方形
                    height = mOnePicWidth;
                } else {//竖版图
                    height = mOnePicWidth;
                }
            }
        }
        return height;
    }

    /**
     * Clears each picture view and cancels its pending load first, so a recycled holder neither
     * shows the previous item's pictures nor receives their late results.
     */
    private void bindPics(SquareViewHolder holder, SquareInfo info) {
        if (holder.ivPics != null) {
            for (int i = 0; i < holder.ivPics.length; i++) {
                ImageFetcher.cancelWork(holder.ivPics[i]);
                holder.ivPics[i].setImageDrawable(null);
            }
        }
        final List<PicInfo> picInfos = info.getPicInfos();
        if (picInfos != null && holder.ivPics != null) {
            final int total = picInfos.size();
            // A single picture is sized from its real dimensions. Landscape gets single width and
            // a scaled height; near-square (height under 1.3 times width) gets a single-width
            // square; taller pictures get two cells wide by single-width high. For example,
            // 600x1000 has a ratio of 1.67, so the view becomes mTwoPicWidth by mOnePicWidth.
            if (total == 1) {
                final PicInfo picInfo = picInfos.get(0);
                final GifImageView giv = holder.ivPics[0];
                if (giv != null) {
                    final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giv.getLayoutParams();
                    // The single picture sits in the container's top-left corner.
                    if (params.leftMargin != 0)
                        params.leftMargin = 0;
                    if (params.topMargin != 0)
                        params.topMargin = 0;
                    if (picInfo.getRealWidth() >= picInfo.getRealHeight()) {//横版图
                        if (params.width != mOnePicWidth) {
                            params.width = mOnePicWidth;
                        }
                        final int height = picInfo.getRealWidth() == 0 ? mOnePicWidth : mOnePicWidth * picInfo.getRealHeight() / picInfo.getRealWidth();
                        if (params.height != height) {
                            params.height = height;
                        }
                    } else {
                        float ratio = (float) picInfo.getRealHeight() / picInfo.getRealWidth();
                        if (ratio < 1.3f) {//正方形
                            if (params.width != mOnePicWidth) {
                                params.width = mOnePicWidth;
                            }
                            if (params.height != mOnePicWidth) {
                                params.height = mOnePicWidth;
                            }
                        } else {//竖版图
                            if (params.width != mTwoPicWidth) {
                                params.width = mTwoPicWidth;
                            }
                            if (params.height != mOnePicWidth) {
                                params.height = mOnePicWidth;
                            }
                        }
                    }
                    if (mImageLoader != null)
                        mImageLoader.loadImage(picInfo.getUrl(), giv, ImageView.ScaleType.CENTER_CROP, mLoadFlag);
                }
            } else {
                // Loads pictures into the views in order. The loop stops at the number of views,
                // which getItemViewType caps at nine, so pictures past the ninth are not loaded.
                int index = 0;
                for (PicInfo picInfo : picInfos) {
                    if(index >= holder.ivPics.length){
                        break;
                    }
                    if (mImageLoader != null) {
                        mImageLoader.loadImage(picInfo.getUrl(), holder.ivPics[index], ImageView.ScaleType.CENTER_CROP, mLoadFlag);
                    }
                    index++;
                }
                // With more than nine pictures, the overlay over the ninth cell is shown with the
                // total count; with exactly nine it is hidden. Only view-type-nine holders keep
                // the overlay, and counts of two to eight touch neither branch.
                if (total > 9) {
                    if (holder.tvMorePicNum != null) {
                        if (holder.rlMengceng.getVisibility() != View.VISIBLE) {
                            holder.rlMengceng.setVisibility(View.VISIBLE);
                        }
                        holder.tvMorePicNum.setText(String.valueOf(total));
                    }
                } else {
                    if (total == 9) {
                        if (holder.rlMengceng.getVisibility() != View.GONE) {
                            holder.rlMengceng.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds the praise icon and the praise, share and read counts. Zero praise or share counts are
     * made INVISIBLE rather than GONE, so the row keeps its layout space.
     */
    private void bindCounts(SquareViewHolder holder, SquareInfo info) {
        if (info.isPraised()) {
            holder.ivPraise.setImageDrawable(mPraiseIcon);
            // Starts the one-shot animation only for the id given to setAnimatedId and only while
            // the item is praised, then clears the id.
            if(mAnimatedId == info.getId()) {
                startScaleAnimation(holder.ivPraise);
                mAnimatedId = -1;
            }
        } else {
            holder.ivPraise.setImageDrawable(mNoPraiseIcon);
        }
        if (info.getPraiseCount() > 0) {
            holder.tvPraise.setVisibility(View.VISIBLE);
            holder.tvPraise.setText(AppUtils.convertPirase(info.getPraiseCount()));
            holder.tvPraise.requestLayout();
            holder.tvPraise.invalidate();
        } else {
            holder.tvPraise.setVisibility(View.INVISIBLE);
            holder.tvPraise.requestLayout();
            holder.tvPraise.invalidate();
        }
        if(info.getShareCount() > 0){
            holder.tvShare.setVisibility(View.VISIBLE);
            holder.tvShare.setText(AppUtils.convertReadCount(info.getShareCount()));
            holder.tvShare.requestLayout();
            holder.tvShare.invalidate();
        }else{
            holder.tvShare.setVisibility(View.INVISIBLE);
            holder.tvShare.requestLayout();
            holder.tvShare.invalidate();
        }
        holder.tvRead.setText(AppUtils.convertReadCount(info.getReadCount()));
    }


    /**
     * Inflates the row body without a parent; onCreateViewHolder wraps it in its own FrameLayout.
     */
    protected View createItemView() {
        return View.inflate(mContext, R.layout.square_item_layout_new, null);
    }

    protected void bindSquareHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SquareViewHolder) holder, position);
    }

    public void setOnItemClickListener(OnComplexItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Holds the views of one row and turns clicks on them into action codes for
     * mItemClickListener. picCount is the row's view type, the picture count capped at nine, and
     * it decides how many picture views are created.
     */
    class SquareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TopicReadMoreTextView tvContent;
        public FrameLayout rlShare;
        public FrameLayout rlPraise;
        public LinearLayout llAll;
        private TextView tvAttention;

        public RelativeLayout rlMengceng;
        public TextView tvMorePicNum;
        public View viewRefresh;
        public ImageView ivDelete;
        public TextView tvHotIcon;
        public GifImageView[] ivPics;
        public UserHeadImage ivHead;
        public TextView tvUserName;
        public TextView tvUserTime;
        public FrameLayout flImageContent;
        public ImageView ivPraise;
        public ShapeTextView tvPraise;
        public ShapeTextView tvShare;
        public RelativeLayout rlHeadItem;
        public ShapeTextView tvRead;

        public SquareViewHolder(View itemView, int picCount) {
            super(itemView);
            llAll = (LinearLayout) itemView.findViewById(R.id.ll_all);
            llAll.setOnClickListener(this);

            rlPraise = (FrameLayout) itemView.findViewById(R.id.rl_square_praise);
            rlPraise.setOnClickListener(this);
            rlShare = (FrameLayout) itemView.findViewById(R.id.rl_square_share);
            rlShare.setOnClickListener(this);

            viewRefresh = itemView.findViewById(R.id.view_refresh);
            viewRefresh.setOnClickListener(this);
            ivHead = (UserHeadImage) itemView.findViewById(R.id.iv_square_head);
            ivHead.setOnClickListener(this);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_square_user_name);
            tvUserName.setOnClickListener(this);
            tvUserTime = (TextView) itemView.findViewById(R.id.tv_square_user_time);
            tvAttention = (TextView) itemView.findViewById(R.id.tv_square_attention);
            ViewUtils.setVisibilityIfChanged(tvAttention, View.GONE);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_square_delete);
            if (ivDelete != null) {
                ivDelete.setOnClickListener(this);
            }
            tvContent = (TopicReadMoreTextView) itemView.findViewById(R.id.tv_square_content);
            flImageContent = (FrameLayout) itemView.findViewById(R.id.fl_image_content);
            rlMengceng = (RelativeLayout) itemView.findViewById(R.id.rl_mengceng);
            tvMorePicNum = (TextView) itemView.findViewById(R.id.tv_more_pic_num);
            // Rows with fewer than nine pictures drop every child the layout placed in the picture
            // area, including the overlay with the extra-picture count. Their references are set
            // to null so the binding code skips them.
            if (picCount < 9) {
                flImageContent.removeAllViews();
                rlMengceng = null;
                tvMorePicNum = null;
            }
            // Picture views are created in code and inserted at index i, ahead of any children the
            // layout kept, so in a nine-picture row the overlay still draws above them. Sizes and
            // margins stay WRAP_CONTENT until adjustLayout or bindPics sets them. Zero pictures
            // leave ivPics null.
            if (picCount > 0) {
                ivPics = new GifImageView[picCount];
                for (int i = 0; i < ivPics.length; i++) {
                    ivPics[i] = new GifImageView(mContext);
                    ivPics[i].setBackgroundResource(android.R.color.white);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    ivPics[i].setLayoutParams(params);
                    flImageContent.addView(ivPics[i], i);
                    ivPics[i].setOnClickListener(this);
                    ivPics[i].setDrawMovieType(1);
                }
            }
            ivPraise = (ImageView) itemView.findViewById(R.id.iv_square_praise);
            tvPraise = (ShapeTextView) itemView.findViewById(R.id.tv_square_praise);
            tvShare = (ShapeTextView) itemView.findViewById(R.id.tv_square_share);
            rlHeadItem = (RelativeLayout) itemView.findViewById(R.id.rl_head_item);
            tvRead = (ShapeTextView) itemView.findViewById(R.id.tv_square_read);
            tvHotIcon = (TextView) itemView.findViewById(R.id.tv_hot_icon);
            tvContent.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Each click maps to one action code passed along with the row's position. The third
            // argument is -1 except for a picture click, where it is that picture's index in
            // ivPics. Nothing happens when no listener is set.
            if (mItemClickListener != null) {
                int position = getPosition();
                if (v == viewRefresh) {
                    mItemClickListener.onItemClick(position, 4112, -1);
                } else if (v == llAll || v == tvContent) {
                    DebugLog.d("BiaoqingSquareAdapter", DebugLog.isDebug() ? "click allLL" : "");
                    mItemClickListener.onItemClick(position, 4097, -1);
                } else if (v == ivHead || v == tvUserName) {
                    mItemClickListener.onItemClick(position, 4098, -1);
                } else if (v == ivDelete) {//删除
                    mItemClickListener.onItemClick(position, 4102, -1);
                } else if (v == rlPraise) {
                    mItemClickListener.onItemClick(position, 4100, -1);
                } else if (v == rlShare) {
                    mItemClickListener.onItemClick(position, 4101, -1);
                } else {
                    // Any other clicked view is matched against the picture views.
                    for (int i = 0; i < ivPics.length; i++) {
                        if (v == ivPics[i]) {
                            mItemClickListener.onItemClick(position, BaseNormalViewHolder.CLICK_DETIAL_PIC, i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the list that onCreateViewHolder fills. It must be set before holders are created for
     * their views to be recorded.
     */
    public void setImageRefs(List<WeakReference<GifImageView>> imageRefs) {
        this.mImageRefs = imageRefs;
    }

    /**
     * Changes the value of the flag every loadImage call was handed.
     */
    public void setLoading(boolean loading) {
        mLoadFlag.set(loading);
    }

    /**
     * 处理刷新按钮
     */
    protected void bindHeader(final SquareViewHolder holder, SquareInfo info, int position) {
        // The first row hides its refresh bar with INVISIBLE, which keeps its space; every other
        // row shows the bar.
        if (position == 0) {
            if (holder.viewRefresh.getVisibility() != View.INVISIBLE) {
                holder.viewRefresh.setVisibility(View.INVISIBLE);
            }

        } else {
            if (holder.viewRefresh.getVisibility() != View.VISIBLE) {
                holder.viewRefresh.setVisibility(View.VISIBLE);
            }
        }
        // The bar takes its selected form only when both the item id and the position match the
        // stored selection: full width, at mBottomHeight, with a background chosen by
        // mRefreshFlag. Otherwise it is a divider inset by mPicMarginLeft on each side, at
        // mDividerHeight.
        boolean pressed = false;
        if (mSelectedId != null && info.getId() == mSelectedId && position == mSelectedPosition) {
            if (holder.viewRefresh != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.viewRefresh.getLayoutParams();
                if (layoutParams.leftMargin != 0) {
                    layoutParams.leftMargin = 0;
                }
                if (layoutParams.rightMargin != 0) {
                    layoutParams.rightMargin = 0;
                }
                if (layoutParams.height != mBottomHeight) {
                    layoutParams.height = mBottomHeight;
                }
                if (mRefreshFlag) {
                    holder.viewRefresh.setBackgroundResource(R.drawable.square_hot_refresh_bg);
                } else {
                    holder.viewRefresh.setBackgroundResource(R.drawable.square_hot_unrefresh_bg);
                }
            }
            pressed = true;
        }

        if (!pressed) {
            if (holder.viewRefresh != null) {
                //设置背景色
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.viewRefresh.getLayoutParams();
                if (layoutParams.leftMargin != mPicMarginLeft) {
                    layoutParams.leftMargin = mPicMarginLeft;
                }
                if (layoutParams.rightMargin != mPicMarginLeft) {
                    layoutParams.rightMargin = mPicMarginLeft;
                }
                if (layoutParams.height != mDividerHeight) {
                    layoutParams.height = mDividerHeight;
                }
                holder.viewRefresh.setBackgroundResource(R.color.square_info_fengge_color);
            }
        }
        // Head image and user name are bound in every view mode, since each mode that shows the
        // header calls this method.
        holder.ivHead.setHeader(mImageLoader, info.getUserInfo());
        holder.tvUserName.setText(info.getUserName());
    }

    protected void hideDivider(final SquareViewHolder holder, SquareInfo info){
        // Hides the delete icon on every row, touching the view only when its visibility differs.
        ViewUtils.setVisibilityIfChanged(holder.ivDelete, View.GONE);
    }

    protected void bindTime(SquareViewHolder holder, SquareInfo info) {
        DebugLog.d("BiaoqingSquareAdapter", DebugLog.isDebug() ? "info.getLocalTime() = " + info.getLocalTime() : "");
        // Shows the item's local time as formatted by AppUtils.converRecommandTime.
        holder.tvUserTime.setText(AppUtils.converRecommandTime(info.getLocalTime()));
    }

    protected void bindSquareInfo(SquareViewHolder holder, SquareInfo info) {
        // Fills the hot icon and content text through HotTopicViewUtils, passing the cache flag
        // and the pre-sized hot icons.
        HotTopicViewUtils.updateHotAndTopicContent(holder.tvHotIcon, holder.tvContent, info, mUseCache, mHotIcon, mHotPointIcon, mContext, true);
    }


    protected void adjustLayout(SquareViewHolder holder) {
        // Positions the picture views once per holder, from the picture count alone, when
        // onCreateViewHolder creates it; later binds only load images into them. A single picture
        // is skipped here because its size depends on each item, and bindPics sets it.
        if (holder.ivPics != null) {
            final int size = holder.ivPics.length;
            switch (size) {
                case 1:
                    break;
                case 4:
                    //四张图按2x2排列，跳过第一行的第三个位置
                    int index = 0;
                    // i walks grid slots while index walks views. Skipping slot 2 sends the third
                    // view to slot 3, so the slots used are 0, 1, 3 and 4. Slot 3 gives left = 0
                    // and top = cell + gap, which starts the second row.
                    for (int i = 0; index < holder.ivPics.length; i++) {
                        if (i == 2) {
                            continue;
                        }
                        final GifImageView giv = holder.ivPics[index];
                        if (giv != null) {
                            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giv.getLayoutParams();
                            if (params.width != mSmallPicWidth) {
                                params.width = mSmallPicWidth;
                            }
                            if (params.height != mSmallPicWidth) {
                                params.height = mSmallPicWidth;
                            }
                            // Column is i % 3 and row is i / 3; each step adds one cell width and
                            // one gap.
                            final int left = i % 3 * (mSmallPicWidth + mPicInterval);
                            if (params.leftMargin != left) {
                                params.leftMargin = left;
                            }
                            final int top = i / 3 * (mSmallPicWidth + mPicInterval);
                            if (params.topMargin != top) {
                                params.topMargin = i / 3 * (mSmallPicWidth + mPicInterval);
                            }
                            if (giv.getVisibility() != View.VISIBLE) {
                                giv.setVisibility(View.VISIBLE);
                            }
                        }
                        index++;
                    }
                    break;
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    // Three-column grid. left and top are declared outside the loop so that
                    // afterwards they still hold the last picture's cell, which the overlay is
                    // placed on.
                    int left = 0, top = 0;
                    for (int i = 0; i < size && i < holder.ivPics.length; i++) {
                        final GifImageView giv = holder.ivPics[i];
                        if (giv != null) {
                            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giv.getLayoutParams();
                            if (params.width != mSmallPicWidth) {
                                params.width = mSmallPicWidth;
                            }
                            if (params.height != mSmallPicWidth) {
                                params.height = mSmallPicWidth;
                            }
                            left = i % 3 * (mSmallPicWidth + mPicInterval);
                            if (params.leftMargin != left) {
                                params.leftMargin = left;
                            }
                            top = i / 3 * (mSmallPicWidth + mPicInterval);
                            if (params.topMargin != top) {
                                params.topMargin = top;
                            }
                        }
                    }
                    // The overlay gets the cell size and the last cell's margins, so it sits
                    // exactly over the ninth picture.
                    if (size >= 9) {
                        // 大于等于9的时候加上蒙层
                        if (holder.rlMengceng != null) {
                            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.rlMengceng.getLayoutParams();
                            if (params.width != mSmallPicWidth) {
                                params.width = mSmallPicWidth;
                            }
                            if (params.height != mSmallPicWidth) {
                                params.height = mSmallPicWidth;
                            }
                            if (params.leftMargin != left) {
                                params.leftMargin = left;
                            }
                            if (params.topMargin != top) {
                                params.topMargin = top;
                            }
                        }
                    }
                    break;

            }
            if (size > 1) {//容器
                // Container height is the number of rows, rounded up, times (cell + gap), minus
                // the trailing gap. Five pictures give 2 rows: 2 * (336 + 6) - 6 = 678. Four
                // pictures also give 2 rows, matching the 2x2 layout.
                int containerHeight = (mSmallPicWidth + mPicInterval) * (size / 3 + (size % 3 == 0 ? 0 : 1)) - mPicInterval;
                if (holder.flImageContent != null && holder.flImageContent.getLayoutParams().height != containerHeight) {
                    holder.flImageContent.getLayoutParams().height = containerHeight;
                }
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the picture count capped at nine, so each count gets holders built for
        // it. For example, 12 pictures give type 9 and a null list gives 0.
        final List<PicInfo> pics = mDataList.get(position).getPicInfos();
        int total = 0;
        if (pics == null) {
            total = 0;
        } else {
            total = pics.size();
            if (total > 9) {
                total = 9;
            }
        }
        return total;
    }

    @Override
    public void notifyDataInsert() {
        // Resets to the default mode, so rows bound after an insert get every part.
        mViewMode = VIEW_MODE_DEFAULT;
        super.notifyDataInsert();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DebugLog.d("BiaoqingSquareAdapter", DebugLog.isDebug() ? "onBindViewHolder position = " + position : "");
        bindSquareHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DebugLog.d("BiaoqingSquareAdapter", DebugLog.isDebug() ? "onCreateViewHolder arg1 = " + viewType : "");
        // The inflated row is wrapped in a new FrameLayout that becomes the holder's item view.
        // The holder's images are recorded in mImageRefs when it is set, and the pictures are
        // positioned by adjustLayout before the holder is returned.
        View view = createItemView();
        final FrameLayout fl = new FrameLayout(mContext);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        fl.addView(view);
        SquareViewHolder holder = new SquareViewHolder(fl, viewType);
        if (mImageRefs != null) {
            mImageRefs.add(new WeakReference<GifImageView>(holder.ivHead.getBigImage()));
            mImageRefs.add(new WeakReference<GifImageView>(holder.ivHead.getSmallImage()));
            if (holder.ivPics != null) {
                for (int i = 0; i < holder.ivPics.length; i++) {
                    mImageRefs.add(new WeakReference<GifImageView>(holder.ivPics[i]));
                }
            }
        }
        adjustLayout(holder);
        return holder;
    }

    @Override
    public void onViewAttachedFromWindowHF(RecyclerView.ViewHolder holder,
                                           int position) {
        DebugLog.d("BiaoqingSquareAdapter", DebugLog.isDebug() ? "onViewAttachedFromWindowHF position = " + position : "");
        if (holder == null || !(holder instanceof SquareViewHolder)) {
            return;
        }
        // Checks each picture view on reattach. A view with neither a drawable nor a movie is
        // loaded again. A view still holding an AsyncDrawable placeholder whose worker task is
        // gone or cancelled is cleared and loaded again. This recovers loads that
        // onViewDetachedFromWindowHF cancelled when a row comes back without being rebound.
        final SquareViewHolder squareHolder = (SquareViewHolder) holder;
        if (squareHolder.ivPics != null) {
            for (int i = 0; i < squareHolder.ivPics.length; i++) {
                final GifImageView giv = squareHolder.ivPics[i];
                DebugLog.d("BiaoqingSquareAdapter", DebugLog.isDebug() ? "attach ivHashCode = " + giv.hashCode() : "");
                Drawable drawable = giv.getDrawable();
                if (drawable == null && giv.getMovie() == null) {
                    DebugLog.d("BiaoqingSquareAdapter", DebugLog.isDebug() ? "onViewAttachedFromWindowHF giv.getDrawable && getMovie is null" : "");
                    // Indexing by i relies on the item at this position having at least as many
                    // pictures as the holder has views, as getItemViewType sets up.
                    final PicInfo picInfo = mDataList.get(position).getPicInfos().get(i);
                    if (mImageLoader != null) {
                        mImageLoader.loadImage(picInfo.getUrl(), giv, ImageView.ScaleType.CENTER_CROP, mLoadFlag);
                    }
                } else {
                    if (drawable != null && drawable instanceof AsyncImageTasks.AsyncDrawable) {
                        final AsyncImageTasks.BitmapWorkerTask task = ImageFetcher.getBitmapWorkerTask(giv);
                        if (task != null) {
                            DebugLog.d("BiaoqingSquareAdapter", DebugLog.isDebug() ? "task.isCancelled = " + task.isTaskCancelled() : "");
                        }
                        if (task == null || task.isTaskCancelled()) {
                            giv.setImageDrawable(null);
                            final PicInfo picInfo = mDataList.get(position).getPicInfos().get(i);
                            if (mImageLoader != null) {
                                mImageLoader.loadImage(picInfo.getUrl(), giv, ImageView.ScaleType.CENTER_CROP, mLoadFlag);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindowHF(RecyclerView.ViewHolder holder,
                                           int position) {
        DebugLog.d("BiaoqingSquareAdapter", DebugLog.isDebug() ? "onViewDetachedFromWindowHF position = " + position : "");
        if (holder == null || !(holder instanceof SquareViewHolder)) {
            return;
        }
        // Cancels the pending load of every picture view when the row leaves the window; the
        // attach hook above restarts the ones left unfinished.
        final SquareViewHolder squareHolder = (SquareViewHolder) holder;
        if (squareHolder.ivPics != null) {
            for (int i = 0; i < squareHolder.ivPics.length; i++) {
                DebugLog.d("BiaoqingSquareAdapter", DebugLog.isDebug() ? "cancelWork ivHashCode = " + squareHolder.ivPics[i].hashCode() : "");
                ImageFetcher.cancelWork(squareHolder.ivPics[i]);
            }
        }
    }
}
