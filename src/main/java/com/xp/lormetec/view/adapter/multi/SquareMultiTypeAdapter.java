/*
 * Drives a RecyclerView of BaseSquareInfo items in which SquareAdapterTypeFactory turns each item
 * into a view type and then into a matching BaseSquareViewHolder. The constructor works out
 * picture widths, margins and heights and loads drawables and strings once, exposing them as
 * public fields for holders to read while binding. Full binding, payload rebinding and window
 * attach and detach are all forwarded to the holder. This class itself keeps only shared state
 * such as the touch position, selected index, time stamp, auto-play switch and pending flag.
 */
package com.xp.lormetec.view.adapter.multi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lormetec.apt.service.imageloader.ImageService;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.view.adapter.multi.factory.SquareAdapterTypeFactory;
import com.xp.lormetec.view.adapter.multi.viewholder.square.BaseSquareViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SquareMultiTypeAdapter extends BaseRecyclerViewAdapter<BaseSquareInfo> {
    private int selectedIndex = -1;
    /**
     * Offsets for rows of one, two and three grid pictures, each counting one trailing gap, filled
     * in by the constructor.
     */
    public int[] imageHeights = new int[3];

    //平方图片之间的间距
    public int picMarginInterval;
    public int gridPicWidth;
    public int bigPicWidth;
    public int minPicWidth;
    public int leftPadding;
    public int itemMargin = 0;
    public int soundViewMargin = 0;
    public int personaInfoHeight;
    public Drawable praiseDrawable;
    public Drawable noPraiseDrawable;
    public String cancelAttentionText;
    public String attentionText;
    public Drawable hotIconDrawable;
    public Drawable hotPointDrawable;
    public int infoDividerHeight;//推荐用户的分割
    public int bottomItemHeight;//底部填充内容高度

    public Long latestId = -1L;
    private int touchPosition = -1;
    private boolean enabled = true;
    public boolean autoPlay = true;

    protected OnComplexItemClickListener itemClickListener;
    /**
     * The views are held weakly so they can still be garbage-collected; the list is null until
     * setGifImageViews is called.
     */
    protected List<WeakReference<GifImageView>> gifImageViews;
    /**
     * getPendingFlag hands out this same AtomicBoolean, so every holder reads and writes one
     * shared flag object.
     */
    protected AtomicBoolean pendingFlag = new AtomicBoolean(false);
    private long timeStamp = -1;

    public SquareMultiTypeAdapter(Context context) {
        super(context);
        int marginleft = mContext.getResources().getDimensionPixelSize(R.dimen.square_pic_margin_left);
        //一个图片与多个图片展示时的两边的边距
        leftPadding = 0;
        // The first grid width below uses this small right margin and feeds only minPicWidth; it
        // is replaced before imageHeights are computed, so reordering these lines changes both
        // results.
        int smallMu = mContext.getResources().getDimensionPixelSize(R.dimen.square_pic_margin_small_right);
        picMarginInterval = mContext.getResources().getDimensionPixelSize(R.dimen.square_pic_margin_interval);
        gridPicWidth = (ScreenUtils.screenWidth - marginleft - smallMu - picMarginInterval * 2) / 3;
        bigPicWidth = ScreenUtils.screenWidth - 2 * marginleft - mContext.getResources().getDimensionPixelSize(R.dimen.one_max_pic_margin_right);
        minPicWidth = 2 * gridPicWidth + picMarginInterval * 1 - mContext.getResources().getDimensionPixelSize(R.dimen.one_min_pic_margin_right);
        int largeMu = mContext.getResources().getDimensionPixelSize(R.dimen.square_pic_margin_right);
        // Recomputed with the larger right margin; for example a 1080 px screen with left and
        // right margins of 30 and a gap of 6 gives (1080 - 30 - 30 - 12) / 3 = 336.
        gridPicWidth = (ScreenUtils.screenWidth - marginleft - largeMu - picMarginInterval * 2) / 3;

        // Must run after the second gridPicWidth; with the numbers above the offsets come out as
        // 342, 684 and 1026.
        imageHeights[0] = getColumnOffset(1);
        imageHeights[1] = getColumnOffset(2);
        imageHeights[2] = getColumnOffset(3);

        itemMargin = mContext.getResources().getDimensionPixelSize(R.dimen.square_item_all_margin);
        soundViewMargin = mContext.getResources().getDimensionPixelSize(R.dimen.square_view_sound_all_margin);
        // The message string is built only when debug logging is on; otherwise an empty string is
        // passed.
        DebugLog.d("SquareMultiTypeAdapter", DebugLog.isDebug() ? "mGridPicWidth = " + gridPicWidth + ", mImageHeight[0] = " + imageHeights[0] + ", mImageHeight[1] = " + imageHeights[1] + ", mImageHeight[2] = " + imageHeights[2] : "");
        personaInfoHeight = mContext.getResources().getDimensionPixelSize(R.dimen.square_item_persona_info_height);
        praiseDrawable = mContext.getResources().getDrawable(R.drawable.square_have_priase_press);
        noPraiseDrawable = mContext.getResources().getDrawable(R.drawable.square_have_no_priase_press);
        hotIconDrawable = mContext.getResources().getDrawable(R.drawable.square_hot_icon);
        hotPointDrawable = mContext.getResources().getDrawable(R.drawable.square_hot_point);
        // A Drawable starts with empty bounds, so these two get their minimum size here and can be
        // drawn without further sizing.
        hotIconDrawable.setBounds(0, 0, hotIconDrawable.getMinimumWidth(), hotIconDrawable.getMinimumHeight());
        hotPointDrawable.setBounds(0, 0, hotPointDrawable.getMinimumWidth(), hotPointDrawable.getMinimumHeight());
        cancelAttentionText = mContext.getString(R.string.cancel_attention);
        attentionText = mContext.getString(R.string.pay_attention);
        infoDividerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.square_info_fengge_item_height_8);
        bottomItemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.square_bottom_item_height);
    }

    /**
     * Width taken by the given number of grid pictures, each followed by one gap; column 2 with a
     * width of 336 and a gap of 6 gives 684.
     */
    private int getColumnOffset(int column) {
        return (gridPicWidth + picMarginInterval) * column;
    }

    public List<WeakReference<GifImageView>> getGifImageViews() {
        return gifImageViews;
    }

    public void setTouchPosition(int touchPosition) {
        this.touchPosition = touchPosition;
    }

    /**
     * Empty payloads are dropped with no notification; a non-empty one reaches the three-argument
     * onBindViewHolder for a partial rebind.
     */
    public void notifyItemPayload(int position, String payload) {
        if (!StringUtils.isEmpty(payload))
            notifyItemChanged(position, payload);
    }

    public void setLatestId(long latestId) {
        this.latestId = latestId;
    }

    public void setItemClickListener(OnComplexItemClickListener l) {
        this.itemClickListener = l;
    }

    public void setGifImageViews(List<WeakReference<GifImageView>> gifImageViews) {
        this.gifImageViews = gifImageViews;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public OnComplexItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setAutoPlay(boolean auto) {
        this.autoPlay = auto;
    }

    public int getTouchPosition() {
        return touchPosition;
    }

    public void setPendingFlag(boolean p) {
        pendingFlag.set(p);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ImageService getImageLoader() {
        return mImageLoader;
    }

    public Context getAppContext() {
        return mContext;
    }

    public AtomicBoolean getPendingFlag() {
        return pendingFlag;
    }

    @Override
    public int getItemViewType(int position) {
        // The int returned here comes back as viewType in onCreateViewHolder, where the same
        // factory decodes it, so its encoding and decoding must change together.
        return SquareAdapterTypeFactory.getItemType(mDataList.get(position));
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DebugLog.d("SquareMultiTypeAdapter", DebugLog.isDebug() ? "holder = " + holder.getClass().getName() + ", position = " + position : "");
        // Holders that are not BaseSquareViewHolder stay unbound; every holder the factory
        // returns, EmptyViewHolder included, is one.
        if (holder instanceof BaseSquareViewHolder) {
            ((BaseSquareViewHolder) holder).bindData(mDataList.get(position), position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView passes an empty list for a full bind, so that case, an empty payload string
        // and a non-square holder all fall back to bindData.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read and it is cast to String, so every payload sent to
            // this adapter must be a String.
            String payLoad = (String) payloads.get(0);
            if (!StringUtils.isEmpty(payLoad) && holder instanceof BaseSquareViewHolder) {
                ((BaseSquareViewHolder) holder).bindPayload(mDataList.get(position), position, payLoad);
            } else {
                onBindViewHolder(holder, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets a fresh FrameLayout as its parent instead of the RecyclerView, sized to
        // the full screen width and to its content's height.
        FrameLayout frameLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtils.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(layoutParams);
        return SquareAdapterTypeFactory.createViewHolder(this, viewType, frameLayout);
    }

    @Override
    public void onViewAttachedFromWindowHF(RecyclerView.ViewHolder holder, int position) {
        // Both attach hooks end in onPreBind; this one, declared by the base adapter, passes on
        // the position given by its caller.
        if (holder != null && holder instanceof BaseSquareViewHolder) {
            ((BaseSquareViewHolder) holder).onPreBind(holder, position);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is pending, and
        // that value is passed on unchanged.
        if (holder != null && holder instanceof BaseSquareViewHolder) {
            ((BaseSquareViewHolder) holder).onPreBind(holder, holder.getAdapterPosition());
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Pairs with onViewAttachedToWindow, calling onPostBind with the current adapter position,
        // which may also be -1.
        if (holder != null && holder instanceof BaseSquareViewHolder) {
            ((BaseSquareViewHolder) holder).onPostBind(holder, holder.getAdapterPosition());
        }
    }

    @Override
    public void onViewDetachedFromWindowHF(RecyclerView.ViewHolder holder, int position) {
        // Same onPostBind call for the base adapter's own detach hook, with the position supplied
        // by the caller.
        if (holder != null && holder instanceof BaseSquareViewHolder) {
            ((BaseSquareViewHolder) holder).onPostBind(holder, position);
        }
    }
}
