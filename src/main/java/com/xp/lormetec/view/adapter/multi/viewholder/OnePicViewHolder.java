/*
 * Builds and binds a grid cell holding one animated image, plus an item decoration that spaces a
 * three-column GridLayoutManager. The holder sizes its cell from the screen width and insets the
 * image by an eighth of the cell on each side. It also adds the image view by weak reference to
 * the adapter's list; binding only loads the model's path. The decoration works out left and right
 * offsets per column up front, so outer margins and inner gaps come out even.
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
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class OnePicViewHolder extends BaseNormalViewHolder {
    protected GifImageView imageView;
    protected FrameLayout container;
    protected RecyclerView.LayoutParams itemLayoutParams;
    private int itemSize;
    protected int spacing;

    public OnePicViewHolder(NormalMultiTypeAdapter adapter, ViewGroup itemView, int type) {
        super(adapter, itemView, type);
    }

    public void bindPic(PicInfo model, int pos) {
        if (mAdapter.getImageFetcher() != null) {
            // Skipped when the adapter has no image fetcher. The getPause() value is passed
            // through unchanged.
            mAdapter.getImageFetcher().loadImage(model.getPath(), imageView, mAdapter.getPause());
        }
    }

    @Override
    protected void initItemView(ViewGroup itemView, int type) {
        itemSize = ViewUtils.getThreeGridItemWidth(mAdapter.getContext());
        // 设置item布局参数
        spacing = DensityUtils.dpToPx(6);
        int paddingLeft = DensityUtils.dpToPx(12);
        // Example at 3 px per dp on a 1080 px screen: paddingLeft is 36 and spacing is 18, so
        // itemSize = (1080 - 144 - 36) / 3 = 300 px, also used as the row height.
        itemSize = (ScreenUtils.screenWidth - paddingLeft * 4 - spacing * 2) / 3;
        itemLayoutParams = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                itemSize);
        container = (FrameLayout) itemView;
        container.setLayoutParams(itemLayoutParams);
        // 设置内部gif参数
        int imgPadding = itemSize / 8;
        container.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);
        imageView = new GifImageView(mAdapter.getContext());
        int imgSize = itemSize - imgPadding * 2;
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(imgSize,
                imgSize);
        imageView.setLayoutParams(imageParams);
        imageView.setDrawMovieType(2);
        container.addView(imageView);
        itemView.setBackgroundResource(R.drawable.three_grid_pic_border_bg);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.getOnComplexItemClickListener() != null) {
                    // Reports the current adapter position with 1 and -1.
                    mAdapter.getOnComplexItemClickListener().onItemClick(getAdapterPosition(), 1, -1);
                }
            }
        });
        List<WeakReference<GifImageView>> mLists = this.mAdapter.getMLists();
        if (mLists != null) {
            mLists.add(new WeakReference<GifImageView>(imageView));
        }
    }

    @Override
    public void onBindView(Object data, int pos) {
        bindPic((PicInfo) data, pos);
    }

    /**
     * Splits totalWidth into thirds and picks left and right offsets per span index. Each column
     * then keeps the same content width.
     */
    public static class ThreeGridSpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing, totalWidth;
        private int topOffset, firstLeft, firstRight, secondLeft, secondRight, thirdLeft, thirdRight;

        public ThreeGridSpacesItemDecoration(int space, int totalWidth) {
            this.spacing = space;
            this.totalWidth = totalWidth;
            int paddingLeft = DensityUtils.dpToPx(12);
            // Example with totalWidth 1080, space 18 and paddingLeft 36: each third is 360 and
            // itemSize is (1080 - 36 - 72) / 3 = 324. Column 0 gets left 36 and right 0, column 1
            // gets 18 and 18, and column 2 gets 0 and 36. So every column keeps 324 px, both outer
            // edges get 36, and each inner gap is 18, equal to space.
            int eachGridWidth = this.totalWidth / 3;
            int itemSize = (this.totalWidth - this.spacing * 2 - paddingLeft * 2) / 3;
            firstLeft = paddingLeft;
            firstRight = eachGridWidth - firstLeft - itemSize;
            secondLeft = (eachGridWidth - itemSize) / 2;
            secondRight = secondLeft;
            thirdLeft = firstRight;
            thirdRight = firstLeft;
            topOffset = this.spacing / 1;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                // Only single-span children get offsets, and span indices above 2 get just the top
                // offset. Full-width spans and other layout managers get no offsets here.
                if (layoutParams.getSpanSize() == 1) {
                    outRect.top = topOffset;
                    if (layoutParams.getSpanIndex() == 0) {
                        outRect.left = firstLeft;
                        outRect.right = firstRight;
                    } else if (layoutParams.getSpanIndex() == 1) {
                        outRect.left = secondLeft;
                        outRect.right = secondRight;
                    } else if (layoutParams.getSpanIndex() == 2) {
                        outRect.left = thirdLeft;
                        outRect.right = thirdRight;
                    }
                }
            }
        }


    }
}
