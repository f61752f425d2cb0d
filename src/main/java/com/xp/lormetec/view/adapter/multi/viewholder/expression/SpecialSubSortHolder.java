/*
 * Builds a row with a title and a grid of GIF thumbnails whose placement comes from a list of
 * Rects given in cell units on a four-column grid. The constructor derives cell size from screen
 * width, sizes the grid from the deepest rect bottom, and creates one thumbnail view per rect.
 * bindData loads the pictures into those views in order, hides views with no picture, and gives
 * each thumbnail its own click listener. getItemUrl returns the URL at a given picture index.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.expression;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.RecommendSpecialSubSort;
import com.xp.lormetec.logging.DebugLog;
import com.xp.lormetec.utils.ScreenUtils;
import com.xp.lormetec.utils.ViewUtil;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class SpecialSubSortHolder extends BaseExpViewHolder {

    private int gridLeft;
    private int gridSpace;
    private int gridBottom;
    /**
     * Width of one of four columns: the screen minus both side margins and three gaps, divided by
     * four and truncated; for example 1080, 24 and 12 px give 249 px, and cellStride is then 261
     * px.
     */
    private int cellSize;
    private int cellStride;

    public SpecialSubSortHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int viewType, List<Rect> list) {
        super(adapter, parent, viewType);
        DebugLog.d("xue", DebugLog.isDebug() ? "create SpecialSubSortHolder" : "");
        gridSpace = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.grid_space_size);
        gridLeft = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.grid_left);
        gridBottom = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.grid_bottom);
        cellSize = (ScreenUtils.screenWidth - gridLeft * 2 - gridSpace * 3) / 4;
        cellStride = cellSize + gridSpace;
        // Stays 0 with a null list, so the grid container gets zero height and no thumbnails are
        // made.
        int gridHeight = 0;
        if (list != null) {
            int maxCount = 0;
            // The largest rect bottom is the number of grid rows, since rect sides are exclusive
            // cell indices.
            for (int i = 0; i < list.size(); i++) {
                final Rect rect = list.get(i);
                if (rect.bottom > maxCount) {
                    maxCount = rect.bottom;
                }
            }
            //height of grid area;
            gridHeight = cellSize * maxCount + gridBottom + (maxCount - 1) * gridSpace;

        }
        Context context = adapter.getContext();
        int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.exp_divide_height)
                + context.getResources().getDimensionPixelSize(R.dimen.exp_second_title_height)
                + context.getResources().getDimensionPixelSize(R.dimen.exp_theme_image_margin_top)
                + gridHeight
                ;
        LinearLayout ll = (LinearLayout) parent.findViewById(R.id.ll_item);
        if (ll.getLayoutParams().height != itemHeight) {
            ll.getLayoutParams().height = itemHeight;
        }
        if (root.getLayoutParams().height != itemHeight) {
            root.getLayoutParams().height = itemHeight;
        }
        container.getLayoutParams().height = gridHeight;
        if (list != null) {
            int length = list.size();
            // One view slot per rect, filled in list order by addThumbnails, so picture i goes to
            // rect i.
            imageViews = new GifImageView[length];
            addThumbnails(parent.getContext(), length, list);
        }
    }

    private void addThumbnails(Context context, int length, List<Rect> list) {
        int maxCount = 0;
        for (int i = 0; i < length; i++) {
            GifImageView resizableImageView = new GifImageView(context);
            resizableImageView.setBackgroundResource(R.drawable.expression_selected_image_bg_border);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(0, 0);
            Rect rect = list.get(i);
            if (rect.bottom > maxCount) {
                maxCount = rect.bottom;
            }
            // num is the column span; the width covers num cells and the gaps between them, and
            // the height copies it, so each thumbnail is square and its row span does not affect
            // its size.
            int num = rect.right - rect.left;
            fl.width = cellSize * num + (num - 1) * gridSpace;
            fl.height = fl.width;
            // Position is the rect's cell index times cellStride; for example left=1, right=3
            // gives a 510 px square at x=261.
            fl.leftMargin = rect.left * cellStride;
            DebugLog.d("SpecialSubSortHolder", DebugLog.isDebug() ? "fl.leftMargin=" + fl.leftMargin+"position="+i : "");
            fl.topMargin = rect.top * cellStride;
            container.addView(resizableImageView, fl);
            imageViews[i] = resizableImageView;
            // Each thumbnail is registered in the outer adapter's GIF list when that list exists.
            if (adapter != null && adapter.getGifViews() != null) {
                adapter.getGifViews().add(new WeakReference<GifImageView>(resizableImageView));
            }
        }
        // The container is in a LinearLayout, and its side margins of gridLeft match the 2 *
        // gridLeft taken off the screen width when computing cellSize.
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) container.getLayoutParams();
        lp2.leftMargin = gridLeft;
        lp2.rightMargin = gridLeft;
    }


    @Override
    public void bindData(Object d, int position) {
        super.bindData(d, position);
        DebugLog.d("SpecialSubSortHolder", DebugLog.isDebug() ? "loadSpecialSubSort" : "");
        if (d instanceof RecommendSpecialSubSort) {
            RecommendSpecialSubSort recommendSpecialSubSort = (RecommendSpecialSubSort) d;
            List<PicInfo> picInfos = recommendSpecialSubSort.getPicList();
            title.setText(recommendSpecialSubSort.getName());
            itemView.setOnClickListener(new SpecialSortClickListener(this, recommendSpecialSubSort, d));
            // Views with a matching picture are loaded and made visible again, since a recycled
            // row may have hidden them; views past the end of the picture list are hidden.
            for (int i = 0; imageViews != null && i < imageViews.length; i++) {
                GifImageView gifImageView = imageViews[i];
                if (i < picInfos.size()) {
                    if (adapter != null && adapter.getImageCache() != null) {
                        // Pictures use FIT_CENTER, so the whole image fits inside the square, and
                        // the outer adapter's flag is passed to the cache.
                        adapter.getImageCache().loadImage(
                                picInfos.get(i).getUrl(), gifImageView,
                                ImageView.ScaleType.FIT_CENTER, 0, 0,
                                adapter.getFlag());
                    }
                    // The listener gets the row position and the thumbnail index i.
                    gifImageView.setOnClickListener(new SpecialSubItemClickListener(this, position, i));
                    ViewUtil.setVisibility(gifImageView, View.VISIBLE);
                } else {
                    ViewUtil.setVisibility(gifImageView, View.GONE);
                }
            }
        }
    }

    @Override
    protected String getItemUrl(Object d, int position) {
        // Here position is an index into the picture list; wrong data types, a null list or an
        // index out of range all give null.
        if (d instanceof RecommendSpecialSubSort) {
            List<PicInfo> picInfoList = ((RecommendSpecialSubSort) d).getPicList();
            if (picInfoList != null && position < picInfoList.size()) {
                return picInfoList.get(position).getUrl();
            }
        }
        return null;
    }
}
