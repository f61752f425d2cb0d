/*
 * Builds and binds one cell of a three-column picture grid. initItemView builds the cell in code:
 * a FrameLayout one third of the screen wide holds a square bordered GifImageView, with a works
 * badge added after it so it draws on top. The sizes are read once and kept in fields. bindPic
 * turns the adapter position into a grid index and shifts the image left or right inside its cell
 * so the three images get equal gaps. It shows the badge only for pictures with works and loads
 * the picture path. Image clicks go to the adapter's complex-item listener.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.expression;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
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

public class ExpPackagePicViewHolder extends BaseNormalViewHolder {
    private GifImageView picImage;
    private ImageView worksIcon;
    /**
     * Gap between grid images in pixels, read from the three_grid_margin dimension.
     */
    protected int margin;
    /**
     * Width of one grid image from ViewUtils.getThreeGridItemWidth; the image itself is itemSize -
     * 2 plus 1 px padding on each side.
     */
    private int itemSize;
    private int iconMargin;
    /**
     * Shared cell params, screenWidth / 3 wide, reapplied on bind if the container's width
     * differs.
     */
    protected RecyclerView.LayoutParams layoutParams;
    private FrameLayout itemContainer;
    public ExpPackagePicViewHolder(NormalMultiTypeAdapter adapter, ViewGroup itemView, int type) {
        super(adapter, itemView, type);
    }

    /**
     * Requires the adapter's data list to hold the whole grid, since its size decides which cell
     * gets a bottom margin.
     */
    public void bindPic(PicInfo sImageInfo, int pos){
        if (itemContainer.getLayoutParams().width != layoutParams.width) {
            itemContainer.setLayoutParams(layoutParams);
        }
        // The image size is reapplied because the same FrameLayout params object is changed by the
        // margin code below on every bind.
        if (picImage.getLayoutParams().height != itemSize - 2) {
            picImage.getLayoutParams().height = itemSize - 2;
        }
        if (picImage.getLayoutParams().width != itemSize - 2) {
            picImage.getLayoutParams().width = itemSize - 2;
        }
        picImage.setPadding(1, 1, 1, 1);
        // Shifts positions after the first down by one to get the grid index; adapter positions 0
        // and 1 both map to index 0.
        if (pos > 0) {
            pos = pos - 1;
        }
        if (sImageInfo.hasWorks()) {
            ViewUtils.setVisibilityIfChanged(worksIcon, View.VISIBLE);
        }else {
            ViewUtils.setVisibilityIfChanged(worksIcon, View.GONE);
        }
        ((FrameLayout.LayoutParams) worksIcon.getLayoutParams()).topMargin =
                iconMargin + margin;

        // shift the image by its column in the three-column grid
        if (pos % 3 == 0) {
            ((FrameLayout.LayoutParams) picImage.getLayoutParams()).setMargins(margin, margin, 0,
                    pos == mAdapter.getDataList().size() - 2 ? margin : 0);
            ((FrameLayout.LayoutParams) worksIcon.getLayoutParams()).rightMargin =
                    iconMargin + margin / 3;
        } else if (pos % 3 == 1) {
            ((FrameLayout.LayoutParams) picImage.getLayoutParams()).setMargins(
                    margin * 2 + itemSize - ScreenUtils.screenWidth / 3, margin, 0,
                    pos == mAdapter.getDataList().size() - 2 ? margin : 0);
            ((FrameLayout.LayoutParams) worksIcon.getLayoutParams()).rightMargin =
                    iconMargin + margin * 2 / 3;

        } else {
            ((FrameLayout.LayoutParams) picImage.getLayoutParams()).setMargins(
                    margin * 3 + itemSize * 2 - ScreenUtils.screenWidth * 2 / 3,
                    margin, 0, pos == mAdapter.getDataList().size() - 2 ? margin : 0);
            ((FrameLayout.LayoutParams) worksIcon.getLayoutParams()).rightMargin =
                    iconMargin + margin;
        }
        // Loads the picture path FIT_CENTER; with no fetcher the cell keeps its previous image.
        if (mAdapter.getImageFetcher() != null) {
            mAdapter.getImageFetcher().loadImage(sImageInfo.getPath(), picImage,
                    ImageView.ScaleType.FIT_CENTER, mAdapter.getPause());
        }
    }

    @Override
    protected void initItemView(ViewGroup itemView, final int type) {
        // Sizes are computed once per holder and reused by every bind.
        itemSize = ViewUtils.getThreeGridItemWidth(mAdapter.getContext());
        margin = MakePicConfig.getConfig().getApp().getResources()
                .getDimensionPixelSize(R.dimen.three_grid_margin);
        iconMargin = DensityUtils.dip2px(mAdapter.getContext(), 7.0F);
        layoutParams = new RecyclerView.LayoutParams(
                ScreenUtils.screenWidth / 3, RecyclerView.LayoutParams.WRAP_CONTENT);
        // The item view passed in must be a FrameLayout, which also hosts the views created below.
        itemContainer = (FrameLayout) itemView;
        itemContainer.setLayoutParams(layoutParams);
        // The image is added before the badge, so the badge draws over its top-right corner.
        picImage = new GifImageView(mAdapter.getContext());
        picImage.setLayoutParams(new FrameLayout.LayoutParams(itemSize - 2,
                itemSize - 2));
        picImage.setPadding(1, 1, 1, 1);
        picImage.setBackgroundResource(R.drawable.make_pic_modle_image_bg_border);
        itemContainer.addView(picImage);
        worksIcon = new ImageView(mAdapter.getContext());
        FrameLayout.LayoutParams worksLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        worksLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        worksIcon.setLayoutParams(worksLayoutParams);
        worksIcon.setImageResource(R.drawable.pic_has_works_icon);
        itemContainer.addView(worksIcon);
        List<WeakReference<GifImageView>> lists = mAdapter.getMLists();
        if (lists != null) {
            // Registers the image weakly in the adapter's shared list without holding the holder
            // alive.
            lists.add(new WeakReference<GifImageView>(picImage));
        }
        picImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    OnComplexItemClickListener listener = mAdapter.getOnComplexItemClickListener();
                    if (listener != null) {
                        // Reports the adapter position, not the grid index, with CLICK_DETIAL_PIC.
                        listener.onItemClick(getPosition(), CLICK_DETIAL_PIC, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onBindView(Object data, int pos) {
        bindPic((PicInfo) data, pos);
    }
}
