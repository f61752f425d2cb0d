/*
 * Builds grid cells that each show one picture from a PicInfo inside a FrameLayout, plus an item
 * decoration that spaces a three-column GridLayoutManager grid. initItemView runs first: it
 * creates the image view, sizes both the view and the cell, registers the view in the adapter's
 * weak list and wires its click. onBindView then casts the model and hands it to bindPic, which
 * re-applies the sizes and asks the adapter's image fetcher to load the picture's path. The
 * decoration does not depend on the holder and only computes per-column offsets.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class ShenpeituPicViewHolder extends BaseNormalViewHolder {
    private GifImageView picView;
    private FrameLayout itemContainer;
    private int imageSize;
    private int itemPadding;
    /**
     * Cell params: a third of the screen width and wrap-content height. bindPic compares the
     * cell's current width against these to decide whether to put them back.
     */
    protected RecyclerView.LayoutParams itemLayoutParams;
    protected int threeGridMargin;

    public ShenpeituPicViewHolder(NormalMultiTypeAdapter baseAdapter, ViewGroup mBaseViewGroup, int baseViewHolderType) {
        super(baseAdapter, mBaseViewGroup, baseViewHolderType);
    }


    public void bindPic(final PicInfo pic, final int position) {
        // A recycled cell may carry other layout params, so the shared params are put back only
        // when the width differs, which avoids setting params on every bind.
        ViewGroup.LayoutParams layoutParams = itemContainer.getLayoutParams();
        if (layoutParams.width != itemLayoutParams.width) {
            itemContainer.setLayoutParams(itemLayoutParams);
        }

        // Height and width are forced back to imageSize in place on the existing params, each only
        // when it differs.
        if (picView.getLayoutParams().height != imageSize) {
            picView.getLayoutParams().height = imageSize;
        }

        if (picView.getLayoutParams().width != imageSize) {
            picView.getLayoutParams().width = imageSize;
        }
        // Without a fetcher nothing is loaded and the view keeps what it showed before. The
        // adapter's pause value is passed along with the full path.
        if (mAdapter.getImageFetcher() != null) {
            mAdapter.getImageFetcher().loadImage(pic.getPath(), picView, ImageView.ScaleType.FIT_CENTER, mAdapter.getPause());
        }
    }


    /**
     * Order matters here: sizes are read first because the cell params and the image params are
     * built from them.
     */
    @Override
    protected void initItemView(ViewGroup viewGroup, int viewType) {
        imageSize = ViewUtils.getThreeGridItemWidth(mAdapter.getContext());
        threeGridMargin = MakePicConfig.getConfig().getApp().getResources().getDimensionPixelSize(R.dimen.three_grid_margin);
        itemPadding = DensityUtils.dpToPx(mAdapter.getContext(), 7.0F);
        itemLayoutParams = new RecyclerView.LayoutParams(ScreenUtils.screenWidth / 3, RecyclerView.LayoutParams.WRAP_CONTENT);
        itemContainer = (FrameLayout) viewGroup;
        itemContainer.setLayoutParams(itemLayoutParams);
        picView = new GifImageView(mAdapter.getContext());
        picView.setLayoutParams(new FrameLayout.LayoutParams(imageSize, imageSize));
        picView.setDrawBorder(true);
        itemContainer.addView(picView);

        // A weak reference lets the adapter reach every created image view without keeping dropped
        // views alive. When the adapter has no list, the view is simply not registered.
        List<WeakReference<GifImageView>> lists = mAdapter.getMLists();
        if (lists != null) {
            lists.add(new WeakReference<GifImageView>(picView));
        }

        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    OnComplexItemClickListener listener = mAdapter.getOnComplexItemClickListener();
                    if (listener != null) {
                        // getPosition() is read when the click happens rather than captured at
                        // bind time, and the last argument is always 0.
                        listener.onItemClick(getPosition(), CLICK_DETIAL_PIC, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onBindView(Object model, int position) {
        bindPic((PicInfo) model, position);
    }

    public static  class ThreeGridSpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int outerSpace;
        private int firstColumnRight;
        private int middleLeft;
        private int middleRight;
        private int lastLeft;
        private int lastRight;
        private int topSpace;
        private int totalWidth;
        private int minEdge;

        /**
         * Worked example with maxEdge 30, minEdge 10 and totalWidth 1080. minEdge becomes 15 and
         * itemWidth is 360. imageSize is (1080 - 30 - 60) / 3 = 330. The first column gets left 30
         * and right 0, the middle column 15 and 15, and the last column 0 and 30.
         */
        public ThreeGridSpacesItemDecoration(int maxEdge, int minEdge, int totalWidth) {
            this.minEdge = minEdge;
            this.totalWidth = totalWidth;
            // minEdge is raised to at least half of maxEdge, so the gap between neighbouring
            // images is never below half the outer margin.
            if (maxEdge /2 > this.minEdge) {
                this.minEdge = maxEdge /2;
            }
            int itemWidth = this.totalWidth / 3;
            int imageSize = (this.totalWidth - this.minEdge*2 - maxEdge * 2) / 3;
            outerSpace = maxEdge;
            // Every column's left plus right offset equals itemWidth - imageSize (30 in the
            // example), so all three images end up the same width. The gap between neighbours is
            // firstColumnRight + middleLeft (0 + 15 = 15).
            firstColumnRight = itemWidth - outerSpace - imageSize;
            int middleSpace = (itemWidth - imageSize)/2;
            middleLeft = middleSpace;
            middleRight = middleSpace;
            lastLeft = firstColumnRight;
            lastRight = maxEdge;
            topSpace = this.minEdge / 1;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only items with span size 1 under a GridLayoutManager get offsets from this
            // decoration. A span index above 2 gets only the top space.
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();

                if (layoutParams.getSpanSize() == 1) {
                    if (layoutParams.getSpanIndex() == 0) {
                        outRect.left = outerSpace;
                        outRect.right = firstColumnRight;
                    } else if (layoutParams.getSpanIndex() == 1) {
                        outRect.left = middleLeft;
                        outRect.right = middleRight;
                    } else if (layoutParams.getSpanIndex() == 2) {
                        outRect.left = lastLeft;
                        outRect.right = lastRight;
                    }
                    outRect.top = topSpace;
                }
            }
        }
    }
}
