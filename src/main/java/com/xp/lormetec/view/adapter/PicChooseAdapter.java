/*
 * Binds PicInfo entries into grid tiles for choosing pictures. Each tile shows the image, a check
 * mark, an optional mask, a GIF flag, a selection index and a video duration. The caller feeds
 * state in through setters: setCount and setMengcengPosition decide when unselected tiles are
 * masked, and setDisplayMode turns on the GIF flag for local files. setGifPaused flips one
 * AtomicBoolean that is shared by every image load. Holders created after setGifImageViews append
 * weak references to their image views to the caller's list, and taps on the check mark or the
 * image go to the listener with the tile position and a code.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 选择图片适配器。
 */
public class PicChooseAdapter extends BaseRecyclerViewAdapter<PicInfo> {

    private static final String TAG = "PicChooseAdapter";

    /**
     * Receives the tap callbacks from PicViewHolder.onClick. While it is null, taps on the check
     * mark and the image do nothing.
     */
    protected OnComplexItemClickListener itemClickListener;

    /**
     * The GIF flag compares this value with 1, so the default of -10102 keeps the flag hidden
     * until setDisplayMode(1) is called.
     */
    private int displayMode = -10102;

    /**
     * This list is owned by the caller. It stays null until setGifImageViews is called, and
     * onCreateViewHolder appends to it.
     */
    private List<WeakReference<GifImageView>> gifImageViews;

    /**
     * The same instance is handed to every loadImage call, so setGifPaused changes the one flag
     * that all of those loads were given.
     */
    protected AtomicBoolean gifPaused = new AtomicBoolean(false);

    /**
     * 当已选择的数量等于该值时，未选中的图片显示蒙层
     */
    private int mengcengPosition = -1;

    /**
     * 已经选择的数量
     */
    private int count;

    /**
     * Sizes tiles so that four of them and five paddings fill the screen width.
     */
    public PicChooseAdapter(Context context) {
        super(context);
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.square_publish_pic_choose_padding);
        // For example, a screen width of 1080 and a padding of 8 give (1080 - 40) / 4 = 260
        // pixels.
        mItemHeight = (ScreenUtils.screenWidth - padding * 5) / 4;
    }

    /**
     * 设置显示模式，为1时本地gif图片显示gif标识
     *
     * @param displayMode 显示模式
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * 绑定数据
     */
    private void bindPicItem(PicViewHolder holder, int position) {
        PicInfo info = mDataList.get(position);
        //判断当前的itemheight是否发生变更。
        if (holder.picView.getHeight() != mItemHeight) {
            // This only rewrites the layout params height when the measured height differs from
            // mItemHeight. Before the first layout getHeight() returns 0, so the new height is
            // always applied then.
            holder.picView.getLayoutParams().height = mItemHeight;
        }
        if (holder.mengcengView.getHeight() != mItemHeight) {
            holder.mengcengView.getLayoutParams().height = mItemHeight;
        }
        // Loading and the GIF flag are skipped when there is no loader, no info or no source path.
        // In that case the flag keeps whatever visibility the recycled holder had.
        if (mImageLoader != null && info != null && info.getImageSourcePath() != null) {
            // Remote paths load the same way but never show the GIF flag.
            if (StringUtils.startsWith(info.getImageSourcePath(), "http")) {
                mImageLoader.loadImage(info.getImageSourcePath(),
                        holder.picView, ImageView.ScaleType.CENTER_CROP, gifPaused);
                ViewUtils.setVisibilityIfChanged(holder.gifFlagView, View.GONE);
            } else {
                // For local paths the flag appears only when displayMode is 1 and BitmapUtils
                // reports a GIF, and it is hidden otherwise so that recycled holders are reset.
                mImageLoader.loadImage(info.getImageSourcePath(),
                        holder.picView, ImageView.ScaleType.CENTER_CROP, gifPaused);
                //显示模式为1且是gif文件时才显示gifFlag
                if (displayMode == 1
                        && BitmapUtils.isGifFile(info.getImageSourcePath())) {
                    ViewUtils.setVisibilityIfChanged(holder.gifFlagView, View.VISIBLE);
                } else {
                    ViewUtils.setVisibilityIfChanged(holder.gifFlagView, View.GONE);
                }
            }

        }

        // Saved items are checked and never masked. Unsaved items are masked only while the
        // selected count equals mengcengPosition.
        if (info != null && info.isSaved()) {
            holder.checkView.setSelected(true);
            if (holder.mengcengView.getVisibility() != View.GONE) {
                holder.mengcengView.setVisibility(View.GONE);
            }
        } else {
            holder.checkView.setSelected(false);
            DebugLog.debug(TAG, DebugLog.isDebug() ? "mCount = " + count : "");
            // For example, after setMengcengPosition(9) and setCount(9), every unsaved tile shows
            // the mask. The default values of -1 and 0 never match, so no mask appears until both
            // have been set.
            if (count == mengcengPosition) {
                DebugLog.debug(TAG, DebugLog.isDebug() ? "flMengceng.setVisibility(View.VISIBLE) mCount = " + count : "");
                if (holder.mengcengView.getVisibility() != View.VISIBLE) {
                    holder.mengcengView.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.mengcengView.getVisibility() != View.GONE) {
                    holder.mengcengView.setVisibility(View.GONE);
                }
            }
        }

        // This runs after the mask logic, so items with image source 32776 end with check and mask
        // hidden whatever their saved state. They show their selected index instead when it is positive.
        if (info != null) {
            if (info.getImageSource() == 32776) {
                ViewUtils.setVisibilityIfChanged(holder.checkView, View.GONE);
                ViewUtils.setVisibilityIfChanged(holder.mengcengView, View.GONE);
                if (info.getSelectedIndex() > 0) {
                    ViewUtils.setVisibilityIfChanged(holder.checkText, View.VISIBLE);
                    holder.checkText.setText(String.valueOf(info.getSelectedIndex()));
                } else {
                    ViewUtils.setVisibilityIfChanged(holder.checkText, View.GONE);
                }
            } else {
                ViewUtils.setVisibilityIfChanged(holder.checkView, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(holder.checkText, View.GONE);
            }
            // Work type 1 shows the duration label built from getModule(), which formatDuration
            // reads as milliseconds. Every other type hides it.
            if (info.getWorkPicType() == 1) {
                ViewUtils.setVisibilityIfChanged(holder.videoTimeText, View.VISIBLE);
                holder.videoTimeText.setText(formatDuration(info.getModule()));
            } else {
                ViewUtils.setVisibilityIfChanged(holder.videoTimeText, View.GONE);
            }
        }
    }

    /**
     * Turns milliseconds into "mm:ss", or into "hh:mm:ss" when the hour part is not zero. Hours
     * are what is left after whole days are taken off. For example, 3725000 gives day 0, hour 1,
     * minute 2 and second 5, which becomes "01:02:05", while 65000 becomes "01:05".
     */
    private String formatDuration(int duration) {
        long day = duration / (3600 * 24 * 1000);
        long hour = (duration - day * (3600 * 24 * 1000)) / (3600 * 1000);
        long minute = (duration - day * (3600 * 24 * 1000) - hour * (3600 * 1000)) / (60 * 1000);
        long second = (duration - day * (3600 * 24 * 1000) - hour * (3600 * 1000) - minute * (60 * 1000)) / 1000;
        String hourStr = "";
        String minuteStr = "";
        String secondStr = "";
        // A zero hour leaves hourStr empty, and the check further down relies on that to drop the
        // hour field.
        if (hour == 0) {
            hourStr = "";
        } else {
            if (hour < 10)
                hourStr = "0" + hour;
            else
                hourStr = "" + hour;
        }
        if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = minute + "";
        }
        if (second < 10) {
            secondStr = "0" + second;
        } else {
            secondStr = second + "";
        }
        if (StringUtils.isEmpty(hourStr)) {
            return minuteStr + ":" + secondStr;
        } else {
            return hourStr + ":" + minuteStr + ":" + secondStr;
        }
    }

    /**
     * 设置点击监听
     */
    public void setOnItemClickListener(OnComplexItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Must be called before holders are created, or their image views are not recorded.
     */
    public void setGifImageViews(List<WeakReference<GifImageView>> gifImageViews) {
        this.gifImageViews = gifImageViews;
    }

    /**
     * Sets the shared flag used by every load already made and every later one.
     */
    public void setGifPaused(boolean paused) {
        gifPaused.set(paused);
    }

    /**
     * This is the selected count compared with mengcengPosition in bindPicItem. It takes effect
     * only when rows are bound again.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setMengcengPosition(int position) {
        mengcengPosition = position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rebinds the whole row: size, image, GIF flag, check state, mask, selection index and
        // duration.
        bindPicItem((PicViewHolder) holder, position);
    }

    /**
     * Any non-empty payload list takes this path, and the payload contents are never read. It only
     * refreshes the selected index text of 32776 items; nothing else in the row is rebound here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        DebugLog.debug(TAG, DebugLog.isDebug() ? "onBindViewHolder with payloads " : "");
        if (null != payloads && !payloads.isEmpty()) {
            PicInfo info = mDataList.get(position);
            if (info.getImageSource() == 32776) {
                PicViewHolder picViewHolder = (PicViewHolder) holder;
                if (info.getSelectedIndex() > 0) {
                    ViewUtils.setVisibilityIfChanged(picViewHolder.checkText, View.VISIBLE);
                    picViewHolder.checkText.setText(String.valueOf(info.getSelectedIndex()));
                } else {
                    ViewUtils.setVisibilityIfChanged(picViewHolder.checkText, View.GONE);
                }
            }

        } else {
            // A null or empty payload list falls back to the full bind.
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        // Every tile is built from the same layout, because the adapter has only one view type.
        View view = View.inflate(mContext, R.layout.view_pic_choose_item, null);
        final PicViewHolder holder = new PicViewHolder(view);
        // Each new holder registers its image view once, held weakly so the list does not keep
        // discarded views alive.
        if (gifImageViews != null)
            gifImageViews.add(new WeakReference<>(holder.picView));
        return holder;
    }

    /**
     * 内部类，图片的viewholder对象。
     */
    private class PicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private GifImageView picView;
        private ImageView checkView;
        private View mengcengView;
        private View gifFlagView;
        private TextView checkText;
        private TextView videoTimeText;

        PicViewHolder(View view) {
            super(view);
            picView = (GifImageView) view.findViewById(R.id.iv_choose_pic);
            picView.setOnClickListener(this);
            // The image, the check mark and the mask each get this holder as their click listener.
            picView.setDrawMovieType(1);
            checkView = (ImageView) view.findViewById(R.id.iv_check_pic);
            gifFlagView = view.findViewById(R.id.iv_gif_flag);
            checkView.setOnClickListener(this);
            mengcengView = view.findViewById(R.id.fl_mengceng);
            mengcengView.setOnClickListener(this);
            checkText = (TextView) view.findViewById(R.id.tv_check_pic);
            videoTimeText = (TextView) view.findViewById(R.id.tv_video_time);
        }

        @Override
        public void onClick(View v) {
            // A tap on the check mark reports 8193 and a tap on the image reports 8194, each with
            // the current position and -1. Taps on the mask reach this method but match neither
            // branch, so they send nothing.
            if (v == checkView) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(getPosition(), 8193, -1);
                }
            } else if (v == picView) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(getPosition(), 8194, -1);
                }
            }
        }
    }
}
