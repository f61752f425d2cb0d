/*
 * Shows a list of picture categories, each drawn as a title, a description and a grid of images
 * placed by the category's rectangles. getItemViewType gives each distinct rectangle string its
 * own view type and caches its rectangles, so onCreateViewHolder can build a holder with one
 * GifImageView per rectangle and position them once through layoutRects and computeGridSize.
 * setListWidth must run before holders are created, because the cell size and row heights it
 * computes feed that layout. bindCategory starts image loads on bind, detaching cancels them, and
 * reattaching reloads any image that is empty or whose load task is gone or cancelled. Clicks on
 * the summary, the share button or an image go to the two listeners.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.database.object.ModelRect;
import com.xp.lormetec.http.json.object.HotPicCategory;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.imageloader.AsyncImageTasks;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.OnRecyclerViewItemInItemClickListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class PeituHotListAdapter extends BaseRecyclerViewAdapter<HotPicCategory> {

    private int listWidth;
    /**
     * Optional list, set through setImageViewList, to which every GifImageView created for a
     * holder is added by weak reference; while it is null nothing is registered.
     */
    private List<WeakReference<GifImageView>> gifViews;

    /**
     * The 2 is only a default: the constructor replaces it with the same dimension as border, so
     * spacing and border are equal after construction.
     */
    private int spacing = 2;
    private int cellSize;
    /**
     * Reads mContext, which is available here because field initialisers run after the superclass
     * constructor has returned.
     */
    private int border = mContext.getResources().getDimensionPixelSize(R.dimen.view_peitu_hot_item_border);
    private int singleRowHeight;
    private int multiRowHeight;
    /**
     * Maps each category's rectangle string to the view type number given to it; entries are only
     * added, never removed, so clear() leaves the numbering as it is.
     */
    private HashMap<String, Integer> typeIds = new HashMap<>();
    /**
     * View type number to the rectangle array of the first category that received that number;
     * HotItemHolder reads it to decide how many images to build and where they go.
     */
    private SparseArray<ModelRect[]> typeRects = new SparseArray<>();
    private OnRecyclerViewItemInItemClickListener inItemClickListener;

    public PeituHotListAdapter(Context context) {
        super(context);
        spacing = mContext.getResources().getDimensionPixelSize(R.dimen.view_peitu_hot_item_border);
    }

    /**
     * Derives the grid from the list width in pixels: six columns separated by five borders plus
     * one spacing, using integer division. With w=1080 and border=spacing=4,
     * cellSize=(1080-20-4)/6=176, singleRowHeight=4*176+3*4=716 and multiRowHeight=6*176+5*4=1076.
     * Holders created before this call lay out with zero sizes, since layoutRects runs in their
     * constructor.
     */
    public void setListWidth(int w) {

        listWidth = w;
        cellSize = (listWidth - border * 5 - spacing) / 6;
        singleRowHeight = cellSize * 4 + border * 3;
        multiRowHeight = cellSize * 6 + border * 5;
    }

    @Override
    public void clear() {
        super.clear();
    }

    public void setInItemClickListener(OnRecyclerViewItemInItemClickListener listener) {
        this.inItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DebugLog.log("PeituHotListAdapter", "onBindViewHolder position = " + position);
        bindCategory(holder, position);
    }

    public void setImageViewList(List<WeakReference<GifImageView>> viewList) {
        this.gifViews = viewList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // The message is built only when logging is enabled; otherwise an empty string is passed.
        DebugLog.log("PeituHotListAdapter", DebugLog.isEnabled() ? "onCreateViewHolder type = " + type : "");
        View view = View.inflate(mContext, R.layout.view_peitu_hot_item, null);
        // The holder sizes its image array from the rectangles stored under this type, so
        // getItemViewType must already have registered it, which RecyclerView does before creating
        // a holder.
        HotItemHolder holder = new HotItemHolder(view, type);
        // Registers each image weakly so the owner of gifViews can reach them without keeping the
        // views alive.
        for (int i = 0; i < holder.images.length; i++) {
            if (gifViews != null) {
                gifViews.add(new WeakReference<GifImageView>(holder.images[i]));
            }
        }
        return holder;
    }

    /**
     * Numbers layouts by first appearance starting at 1: categories with rectangle strings A, B, A
     * get types 1, 2, 1. The first category seen for a string supplies the rectangles cached for
     * that type. A null category falls back to the superclass type.
     */
    @Override
    public int getItemViewType(int position) {
        int ret = 0;
        HotPicCategory c = mDataList.get(position);
        if (c != null) {
            String key = c.getRectsString();
            Integer sv = typeIds.get(key);
            if (sv != null) {
                ret = sv;
            } else {
                // Next unused number, since entries are never removed: with two strings stored
                // this yields 3.
                ret = typeIds.size() + 1;
                typeIds.put(key, ret);
                typeRects.put(ret, c.getRectArray());
            }
        } else {
            ret = super.getItemViewType(position);
        }
        return ret;
    }

    /**
     * Restarts image loads that the detach callback may have cancelled. For slot i it reloads the
     * picture whose id is at index i of the show-id array when the view shows neither a drawable
     * nor a movie, or when its drawable is a pending AsyncDrawable whose worker task is missing or
     * cancelled.
     */
    @Override
    public void onViewAttachedFromWindowHF(RecyclerView.ViewHolder holder, int position) {

        DebugLog.log("PeituHotListAdapter", DebugLog.isEnabled() ? "onViewAttachedFromWindowHF position = " + position : "");
        if (holder == null) {
            return;
        }

        if (holder instanceof HotItemHolder) {
            HotItemHolder h = (HotItemHolder) holder;
            if (h.images != null) {
                for (int i = 0; i < h.images.length; i++) {
                    GifImageView giv = h.images[i];
                    DebugLog.log("PeituHotListAdapter", DebugLog.isEnabled() ? "attach ivHashCode = " + giv.hashCode() : "");
                    // Nothing loaded or shown yet, so the picture for this slot is requested.
                    if (giv.getDrawable() == null && giv.getMovie() == null) {
                        DebugLog.log("PeituHotListAdapter", DebugLog.isEnabled() ? "onViewAttachedFromWindowHF giv.getDrawable && getMovie is null" : "");
                        HotPicCategory c = mDataList.get(position);
                        // Slots past the end of the show-id array, or ids with no matching
                        // picture, stay empty.
                        if (c.getShowIdArray() != null && c.getShowIdArray().length > i) {
                            PicInfo pi = c.findPicById(c.getShowIdArray()[i]);
                            if (mImageLoader != null && pi != null) {
                                mImageLoader.loadImage(pi.getPath(), h.images[i], ImageView.ScaleType.CENTER_CROP);
                            }
                        }
                    } else if (giv.getDrawable() != null && giv.getDrawable() instanceof AsyncImageTasks.AsyncDrawable) {
                        AsyncImageTasks.BitmapWorkerTask task = ImageFetcher.getBitmapWorkerTask(giv);
                        if (task != null) {
                            DebugLog.log("PeituHotListAdapter", DebugLog.isEnabled() ? "task.isCancelled = " + task.isCancelled() : "");
                        }
                        // A live task is still loading into this view, so only a missing or
                        // cancelled one triggers a new load; the stale placeholder is cleared
                        // first.
                        if (task == null || task.isCancelled()) {
                            giv.setImageDrawable(null);
                            HotPicCategory c = mDataList.get(position);
                            if (c.getShowIdArray() != null && c.getShowIdArray().length > i) {
                                PicInfo pi = c.findPicById(c.getShowIdArray()[i]);
                                if (mImageLoader != null && pi != null) {
                                    mImageLoader.loadImage(pi.getPath(), h.images[i], ImageView.ScaleType.CENTER_CROP);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels pending loads on every image of a detached holder; onViewAttachedFromWindowHF
     * reloads them if the holder comes back.
     */
    @Override
    public void onViewDetachedFromWindowHF(RecyclerView.ViewHolder holder, int position) {
        DebugLog.log("PeituHotListAdapter", DebugLog.isEnabled() ? "onViewDetachedFromWindowHF position = " + position : "");
        if (holder == null) {
            return;
        }

        if (holder instanceof HotItemHolder) {
            HotItemHolder h = (HotItemHolder) holder;
            if (h.images != null) {
                for (int i = 0; i < h.images.length; i++) {
                    ImageFetcher.cancelWork(h.images[i]);
                }
            }
        }
    }

    /**
     * Fills title and description, treating null or the literal text "null" as empty, then loads
     * one picture per slot. The slot count is the smallest of the rectangle count, the show-id
     * count and the holder's image count: 5 rectangles and 3 ids load 3 images.
     */
    private void bindCategory(RecyclerView.ViewHolder holder, int position) {
        HotItemHolder h = (HotItemHolder) holder;
        HotPicCategory c = mDataList.get(position);
        if (c.getName() != null && !c.getName().equals("null")) {
            h.cateTitle.setText(c.getName());
        } else {
            h.cateTitle.setText("");
        }
        if (c.getDescription() != null && !c.getDescription().equals("null")) {
            h.summaryTxt.setText(c.getDescription());
        } else {
            h.summaryTxt.setText("");
        }
        if (c.getRectArray() != null && c.getShowIdArray() != null) {
            int cc = c.getRectArray().length > c.getShowIdArray().length ? c.getShowIdArray().length : c
                    .getRectArray().length;
            for (int i = 0; i < cc && i < h.images.length; i++) {
                if (mImageLoader != null) {
                    PicInfo pi = c.findPicById(c.getShowIdArray()[i]);
                    if (pi != null) {
                        mImageLoader.loadImage(pi.getPath(), h.images[i], ImageView.ScaleType.CENTER_CROP);
                    }
                }
            }
        }
    }

    /**
     * Places each image over its rectangle, whose left, top, right and bottom are grid cell
     * coordinates. Fewer than 9 rectangles give the frame singleRowHeight, otherwise
     * multiRowHeight. A null array leaves the single image at its match-parent layout.
     */
    private void layoutRects(HotItemHolder holder, ModelRect[] value) {

        if (value != null) {
            int[] sizes = computeGridSize(value);
            DebugLog.log("PeituHotListAdapter", "value.size = " + sizes.length);

            if (value.length < 9) {
                if (holder.layout.getHeight() != singleRowHeight) {
                    holder.layout.getLayoutParams().height = singleRowHeight;
                }
            } else {
                if (holder.layout.getHeight() != multiRowHeight) {
                    holder.layout.getLayoutParams().height = multiRowHeight;
                }
            }

            // One grid step is a cell plus a border. With cellSize=176 and border=4, a rectangle
            // left=2, top=0, right=4, bottom=2 gets margins 360 and 0 and a 356 by 356 box.
            for (int i = 0, step = cellSize + border; i < value.length && i < holder.images.length; i++) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                ModelRect r = value[i];
                int rows = r.bottom - r.top;
                int cols = r.right - r.left;
                lp.leftMargin = r.left * step;
                lp.topMargin = r.top * step;
                // A rectangle reaching the largest right edge stretches to the list width, so the
                // pixels lost to cellSize's integer division are taken up by the rightmost images.
                if (r.right == sizes[2]) {
                    lp.width = listWidth - lp.leftMargin;
                } else {
                    lp.width = cols * cellSize + (cols - 1) * border;
                }
                lp.height = rows * cellSize + (rows - 1) * border;
                holder.images[i].setLayoutParams(lp);
            }
            for (int i = value.length; i < holder.images.length; i++) {
                if (holder.images[i].getVisibility() != View.GONE) {
                    holder.images[i].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns {distinct left values, distinct top values, largest right, largest bottom}, counting
     * distinct values by using the coordinates as SparseArray keys. The maxima start at 0, so an
     * empty array gives all zeros. For rectangles (0,0,2,2) and (2,0,6,4) as left, top, right,
     * bottom it returns {2, 1, 6, 4}; layoutRects uses only the third entry.
     */
    private int[] computeGridSize(ModelRect[] value) {
        int[] ret = new int[4];// columns, rows, max right, max bottom
        SparseArray<Object> cols = new SparseArray<>();
        SparseArray<Object> rows = new SparseArray<>();
        for (int i = 0; i < value.length; i++) {
            if (cols.get(value[i].left) == null) {
                cols.put(value[i].left, new Object());
            }
            if (rows.get(value[i].top) == null) {
                rows.put(value[i].top, new Object());
            }
            if (value[i].right > ret[2]) {
                ret[2] = value[i].right;
            }
            if (value[i].bottom > ret[3]) {
                ret[3] = value[i].bottom;
            }
        }
        ret[0] = cols.size();
        ret[1] = rows.size();

        cols.clear();
        rows.clear();

        return ret;
    }

    class HotItemHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {

        public LinearLayout item;
        public TextView cateTitle;
        public RelativeLayout summary;
        public TextView summaryTxt;
        public FrameLayout layout;
        public ImageView share;
        public GifImageView[] images;

        /**
         * Creates one GifImageView per rectangle of this view type, or a single one when the type
         * has no cached rectangles, adds them to the frame and positions them at once; the
         * holder's image count is fixed for its lifetime.
         */
        public HotItemHolder(View itemView, int type) {
            super(itemView);
            item = (LinearLayout) itemView.findViewById(R.id.ll_item);

            cateTitle = (TextView) itemView.findViewById(R.id.tv_title);
            summaryTxt = (TextView) itemView.findViewById(R.id.tv_content);
            summary = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            layout = (FrameLayout) itemView.findViewById(R.id.fl_ivs);
            share = (ImageView) itemView.findViewById(R.id.iv_share);
            share.setOnClickListener(this);
            summary.setOnClickListener(this);
            ModelRect[] v = typeRects.get(type);
            images = new GifImageView[v == null ? 1 : v.length];
            for (int i = 0; i < images.length; i++) {
                images[i] = new GifImageView(mContext);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                images[i].setLayoutParams(lp);
                layout.addView(images[i]);
                images[i].setOnClickListener(this);
            }
            layoutRects(this, v);
        }

        /**
         * The summary goes to the inherited item listener; the share button reports 256 as the
         * in-item index with no view; an image reports its slot index and itself. A view not found
         * among the images reports slot 0.
         */
        @Override
        public void onClick(View v) {
            if (v == summary) {
                if (onRecyclerViewItemClickListener != null) {
                    onRecyclerViewItemClickListener.onItemClick(getPosition(), summary);
                }
            } else if (v == share) {
                if (inItemClickListener != null) {
                    inItemClickListener.onItemInItemClick(getPosition(), 256, null);
                }
            } else {
                int pos = 0;
                for (int i = 0; i < images.length; i++) {
                    if (v == images[i]) {
                        pos = i;
                        break;
                    }
                }
                if (inItemClickListener != null) {
                    inItemClickListener.onItemInItemClick(getPosition(), pos, v);
                }
            }
        }
    }

}
