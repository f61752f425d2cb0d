/*
 * Lays out PicInfo pictures in a RecyclerView, optionally preceded by one header cell that shows a
 * horizontal strip of related IndexBarItem entries. getItemViewType gives 4097 to position 0 when
 * related items exist. Every other position gets 4099 if fullSpanHeader is set, or 4098 if not.
 * onCreateViewHolder builds the matching cell in code or inflates the header layout.
 * onBindViewHolder shifts the position down by one when the header is present. SquareHolder sizes
 * cells for a three-column grid of mItemHeight squares, and PicHolder sizes cells to a two-column
 * width with a height taken from the picture's proportions. The gifPlayable flag and the
 * imageViews list are shared by every cell and handed on to the nested header adapter.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.IndexBarItem;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class OfficialExpPackageDetailAdapter extends
        BaseRecyclerViewAdapter<PicInfo> {

    private boolean fullSpanHeader = false;

    /**
     * Starts false; the same object is passed to each image load.
     */
    protected AtomicBoolean gifPlayable = new AtomicBoolean(false);

    /**
     * One third of the screen width per square cell, with the height left to the content.
     */
    protected RecyclerView.LayoutParams itemLayoutParams;

    /**
     * Width of one staggered column: the screen minus three gaps, split in two.
     */
    private int columnWidth;

    protected int gridMargin;
    private int iconMargin;

    protected List<WeakReference<GifImageView>> imageViews;

    public OfficialExpPackageDetailAdapter(Context c) {
        super(c);
        // Side length of each square picture in the three-column grid.
        mItemHeight = ViewUtils.getThreeGridItemWidth(c);
        gridMargin = MakePicConfig.getConfig().getApp().getResources().getDimensionPixelSize(R.dimen.three_grid_margin);
        // 7 dp converted to pixels, used as the badge's distance from the top-right corner.
        iconMargin = DensityUtils.dip2px(c, 7.0f);
        itemLayoutParams = new RecyclerView.LayoutParams(ScreenUtils.screenWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding = c.getResources().getDimensionPixelSize(R.dimen.make_pic_model_pic_item_space);
        // Example: a 1080 px screen with a 12 px gap gives (1080 - 36) / 2 = 522 px.
        columnWidth = (ScreenUtils.screenWidth - 3 * padding) / 2;
    }

    protected void loadPicture(GifImageView image, PicInfo picInfo, int width, int height) {
        // A null picture leaves the image view as it was.
        if (picInfo == null) {
            return;
        }
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
        if (mImageLoader != null) {
            // Both branches load the thumbnail path with FIT_CENTER and the shared gif flag.
            if (StringUtils.startsWith(picInfo.getThumbPath(), "http")) {
                mImageLoader.loadImage(picInfo.getThumbPath(), image, scaleType, gifPlayable);
            } else {
                mImageLoader.loadImage(picInfo.getThumbPath(), image, scaleType, gifPlayable);
            }
        }
    }

    private ArrayList<IndexBarItem> relatedItems;


    public void setRelatedItems(ArrayList<IndexBarItem> items) {
        relatedItems = items;
        // A full refresh is needed because adding or removing the header changes the count and
        // shifts every picture's position.
        notifyDataSetChanged();
    }

    public void setImageViews(List<WeakReference<GifImageView>> views) {
        imageViews = views;
    }

    /**
     * Only read when view types are chosen and when a RelateHolder is constructed, so it must be
     * set before cells are created; no refresh is triggered here.
     */
    public void setFullSpanHeader(boolean fullSpanHeader) {
        this.fullSpanHeader = fullSpanHeader;
    }

    public boolean hasData()   {
        return mDataList.size()>0;
    }
    /**
     * Holds the most recently created header holder.
     */
    RelateHolder relateViewHolder;

    public void setGifPlayable(boolean playable) {
        gifPlayable.set(playable);
    }

    @Override
    public int getItemCount() {
        // Example: 9 pictures plus related items give 10 positions, and without related items
        // there are 9.
        return relatedItems != null && relatedItems.size() > 0 ? mDataList.size() + 1 : mDataList.size();
    }

    /**
     * 4097: related header, 4099: staggered picture, 4098: square grid picture.
     */
    @Override
    public int getItemViewType(int position) {
        // fullSpanHeader picks the cell type for all pictures, not just for the header.
        return (position == 0 && relatedItems != null
                && relatedItems.size() > 0) ? 4097 : (fullSpanHeader ? 4099 : 4098);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // When the header occupies position 0, adapter position 1 binds picture 0.
        if (4098 == getItemViewType(position)) {
            ((SquareHolder) holder).bind(relatedItems != null && relatedItems.size() > 0 ? position - 1 : position);
        } else if (4099 == getItemViewType(position)) {
            ((PicHolder) holder).bind(relatedItems != null && relatedItems.size() > 0 ? position - 1 : position);
        } else if (holder instanceof RelateHolder && relatedItems != null) {
            ((RelateHolder) holder).bindRelate(relatedItems);
        }
    }

    /**
     * Square cells get their size and margins in SquareHolder.bind, staggered cells in
     * PicHolder.bind, and anything else becomes the related header.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 4098) {
            RelativeLayout container = new RelativeLayout(mContext);
            container.setLayoutParams(itemLayoutParams);
            GifImageView image = new GifImageView(mContext);
            image.setBackgroundResource(R.drawable.make_pic_modle_image_bg_border);
            // The image is 2 px smaller than the square, leaving room for the 1 px padding that
            // bind applies.
            image.setLayoutParams(new RelativeLayout.LayoutParams(mItemHeight - 2, mItemHeight - 2));
            image.setScaleType(ImageView.ScaleType.CENTER);
            container.addView(image);
            ImageView icon = new ImageView(mContext);
            RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Places the badge icon at the top-right of the cell.
            iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            icon.setLayoutParams(iconLayoutParams);
            icon.setImageResource(R.drawable.pic_has_works_icon);
            container.addView(icon);
            if (imageViews != null) {
                imageViews.add(new WeakReference<GifImageView>(image));
            }
            holder = new SquareHolder(container);
        } else if (viewType == 4099) {
            FrameLayout container = new FrameLayout(mContext);
            // Wrapped size here; PicHolder.bind sets the image's actual width and height.
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            GifImageView image = new GifImageView(mContext);
            container.setBackgroundResource(R.drawable.make_pic_modle_image_bg_border);
            image.setScaleType(ImageView.ScaleType.CENTER);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            image.setLayoutParams(imageParams);
            // A 1 px margin on each side lets the container background show around the image,
            // which is why bind subtracts 2.
            imageParams.leftMargin = 1;
            imageParams.topMargin = 1;
            imageParams.rightMargin = 1;
            imageParams.bottomMargin = 1;
            container.addView(image);
            ImageView icon = new ImageView(mContext);
            FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            iconLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            icon.setLayoutParams(iconLayoutParams);
            icon.setImageResource(R.drawable.pic_has_works_icon);
            container.addView(icon);
            if (imageViews != null) {
                imageViews.add(new WeakReference<GifImageView>(image));
            }
            holder = new PicHolder(container);
        } else {
            // Passing the parent without attaching gives the view layout params from the
            // RecyclerView, which RelateHolder inspects.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_detail_second_category_relate, viewGroup,
                    false);
            relateViewHolder = new RelateHolder(itemView);
            holder = relateViewHolder;
        }
        return holder;
    }

    class PicHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private GifImageView image;
        private ImageView badge;
        public PicHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView;
            // Child 0 is the image and child 1 the badge, matching the order used in
            // onCreateViewHolder.
            if (container.getChildCount()>0) {
                image = (GifImageView) container.getChildAt(0);
            }
            if (container.getChildCount() > 1) {
                badge = (ImageView) container.getChildAt(1);
            }
        }

        public void bind(int position) {
            PicInfo item = mDataList.get(position);
            int height;
            // With no real size, the height scales getHeight against a 200 px reference width: 300
            // * 522 / 200 = 783. A real size of 400x1000 has a ratio of 2.5, which is capped at 2
            // * 522 = 1044. A real size of 600x400 gives 400 * 522 / 600 = 348 with integer
            // division.
            if (item.getRealHeight() == 0 || item.getRealWidth() == 0) {
                height = item.getHeight() * columnWidth / 200;
            } else {
                if (item.getRealHeight() * 1F /item.getRealWidth() > 2f) {
                    height = 2 * columnWidth;
                }else {
                    height = item.getRealHeight() * columnWidth / item.getRealWidth();
                }
            }
            // The 2 px covers the 1 px margin on each side of the image.
            if (image.getLayoutParams().height != height - 2) {
                image.getLayoutParams().height = height - 2;
            }
            if (image.getLayoutParams().width != columnWidth - 2) {
                image.getLayoutParams().width = columnWidth - 2;
            }
            // The badge sits iconMargin from the top and right edges of the staggered cell.
            if (badge != null) {
                ((FrameLayout.LayoutParams) badge.getLayoutParams()).topMargin = iconMargin;
                ((FrameLayout.LayoutParams) badge.getLayoutParams()).rightMargin = iconMargin;
                if (item.hasWorks()) {
                    ViewUtils.setVisibilityIfChanged(badge, View.VISIBLE);
                } else {
                    ViewUtils.setVisibilityIfChanged(badge, View.GONE);
                }
            }
            if (mImageLoader != null) {
                // Staggered cells crop to fill, unlike square cells, which load with FIT_CENTER
                // through loadPicture.
                mImageLoader.loadImage((item).getThumbPath(), image, ImageView.ScaleType.CENTER_CROP, gifPlayable);
            }
        }
    }

    class SquareHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public GifImageView image;
        private ImageView badge;

        public SquareHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView;
            if (container.getChildCount() > 0) {
                image = (GifImageView) container.getChildAt(0);
            }
            if (container.getChildCount() > 1) {
                badge = (ImageView) container.getChildAt(1);
            }
        }

        public void bind(int position) {
            PicInfo info = mDataList.get(position);
            // A recycled cell is given the shared one-third-width params if its width differs.
            if (container.getLayoutParams().width != itemLayoutParams.width) {
                container.setLayoutParams(itemLayoutParams);
            }
            if (image.getLayoutParams().height != mItemHeight - 2) {
                image.getLayoutParams().height = mItemHeight - 2;
            }
            if (image.getLayoutParams().width != mItemHeight - 2) {
                image.getLayoutParams().width = mItemHeight - 2;
            }
            // Together with the 2 px size reduction, this keeps the image inside its square.
            image.setPadding(1, 1, 1, 1);
            if (badge != null) {
                ((RelativeLayout.LayoutParams) badge.getLayoutParams()).topMargin = iconMargin + gridMargin;
                if (info.hasWorks()) {
                    ViewUtils.setVisibilityIfChanged(badge, View.VISIBLE);
                } else {
                    ViewUtils.setVisibilityIfChanged(badge, View.GONE);
                }
            }
            // Margins depend on the column of the three-column grid
            if (position % 3 == 0) {
                ((RelativeLayout.LayoutParams) image.getLayoutParams()).setMargins(gridMargin, gridMargin, 0, 0);
                // The position here is already the picture index. In column 0 the image starts
                // gridMargin from the cell's left edge. The badge's right margin grows by a third
                // of gridMargin in each column.
                if (badge!=null) {
                    ((RelativeLayout.LayoutParams) badge.getLayoutParams()).rightMargin = iconMargin+gridMargin/3;
                }

            } else if (position % 3 == 1) {
                ((RelativeLayout.LayoutParams) image.getLayoutParams()).setMargins(
                        2 * gridMargin + mItemHeight - ScreenUtils.screenWidth / 3, gridMargin, 0, 0);
                // The left margin puts this image one gap after the first. Example: screen 1080, W
                // = 360, g = 10, S = 343 gives a margin of 20 + 343 - 360 = 3, so the image starts
                // at 363 = 10 + 343 + 10.
                if (badge!=null) {
                    ((RelativeLayout.LayoutParams) badge.getLayoutParams()).rightMargin = iconMargin + 2 * gridMargin / 3;
                }

            } else {
                ((RelativeLayout.LayoutParams) image.getLayoutParams()).setMargins(
                        3 * gridMargin + 2 * mItemHeight - 2 * ScreenUtils.screenWidth / 3, gridMargin, 0, 0);
                // With the same numbers, the margin is 30 + 686 - 720 = -4, so the image starts at
                // 716, one gap after the second image. The margin can be negative.
                if (badge!=null) {
                    ((RelativeLayout.LayoutParams) badge.getLayoutParams()).rightMargin = iconMargin + 3 * gridMargin / 3;
                }
            }

            loadPicture(image, info, mItemHeight, mItemHeight);
        }
    }

    class RelateHolder extends RecyclerView.ViewHolder {

        private RecyclerView relateRecycler;
        private RelateBiaoqingAdapter relateAdapter;

        public RelateHolder(View itemView) {
            super(itemView);
            // setFullSpan is applied only when fullSpanHeader was already set and the inflated
            // view carries staggered-grid params, which requires the parent RecyclerView to use a
            // staggered layout.
            if (fullSpanHeader) {
                ViewGroup.LayoutParams p = itemView.getLayoutParams();
                if (p != null && p instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
                }
            }
            relateRecycler = (RecyclerView) itemView.findViewById(R.id.rv_relate_biaoqing);
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            relateRecycler.setLayoutManager(manager);
            // The nested adapter receives the loader and the imageViews list as they are at this
            // moment; later setImageViews calls do not reach it.
            relateAdapter = new RelateBiaoqingAdapter(mContext, mImageLoader, imageViews);
            relateRecycler.setAdapter(relateAdapter);
        }

        public void bindRelate(ArrayList<IndexBarItem> items) {

            relateAdapter.setPaused(gifPlayable.get());
            // Clearing and then appending replaces the strip's contents with the current related
            // items on every bind.
            relateAdapter.clear();
            relateAdapter.appendList(items);
            relateAdapter.notifyDataSetChanged();

        }
    }

}
