/*
 * An adapter that shows BiaoqingSecondCategory rows, each with a divider line, a name and up to
 * four square GifImageViews filled from the category's picture list. The square size is worked out
 * once in the constructor from the screen width, the side margins and three 8 dp gaps. When a row
 * is bound, all four slots are cleared before the item's pictures are loaded, so recycled rows
 * show no leftover images. All four images of each created holder are added by weak reference to a
 * caller-supplied list. A tap on an image reports the row position, CLICK_DETIAL_PIC and the
 * image's slot index.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BiaoqingSecondCategory;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BiaoqingSecondCategoryRecommendAdapter extends BaseRecyclerViewAdapter<BiaoqingSecondCategory> {
    protected OnComplexItemClickListener itemClickListener;
    /**
     * One shared AtomicBoolean goes to every picture load. setImageLoadFlag updates it in place,
     * so the loader reads the current value through that same object.
     */
    protected AtomicBoolean imageLoadFlag = new AtomicBoolean(false);
    /**
     * Side length in pixels used for both the width and the height of each of the four images.
     */
    private int itemSize;

    public BiaoqingSecondCategoryRecommendAdapter(Context context) {
        super(context);
        int imageMarginLeft = mContext.getResources().getDimensionPixelSize(R.dimen.square_pic_margin_left);
        int imageMarginRight = mContext.getResources().getDimensionPixelSize(R.dimen.square_pic_margin_right);
        int idividWidth = DensityUtils.dipToPx(context, 8.0f);
        // The screen width is read only once, at construction. Worked example: screenWidth 1080,
        // margins 30 and 30, and 8 dp converting to 24 px gives (1080 - 60 - 72) / 4 = 237.
        // Integer division drops any remainder.
        int screenWidth = ScreenUtils.screenWidth;
        // four images per row separated by three gaps
        itemSize = (screenWidth - imageMarginLeft - imageMarginRight - 3 * idividWidth) / 4;
    }

    public void setItemClickListener(OnComplexItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private List<WeakReference<GifImageView>> imageViews;

    public void setImageViews(List<WeakReference<GifImageView>> imageViews) {
        this.imageViews = imageViews;
    }

    public void setImageLoadFlag(boolean imageLoadFlag) {
        this.imageLoadFlag.set(imageLoadFlag);
    }

    /**
     * Returns true once at least one category is held.
     */
    public boolean hasItems() {
        return mDataList.size() > 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecommendViewHolder vholder = (RecommendViewHolder) viewHolder;
        BiaoqingSecondCategory item = mDataList.get(position);
        if (item != null) {
            // The first row hides its top divider so no line is drawn above the start of the list,
            // while every later row shows one to separate it from the row above.
            if (position == 0) {
                vholder.topLine.setVisibility(View.GONE);
            } else {
                vholder.topLine.setVisibility(View.VISIBLE);
            }
            vholder.nameText.setText(item.getName());
            // Every slot is cleared first: ImageFetcher.cancelWork is called on the view and its
            // drawable is set to null. This way, if the new item has fewer pictures than the
            // previous one, the extra slots do not keep stale images.
            for (int i = 0; i < vholder.images.length; i++) {
                ImageFetcher.cancelWork(vholder.images[i]);
                vholder.images[i].setImageDrawable(null);
            }
            List<PicInfo> picInfos = item.getPicList();
            if (picInfos != null) {
                // The loop stops at whichever is smaller, the picture count or four. With six
                // pictures only the first four are shown. With two, slots 0 and 1 are filled and
                // slots 2 and 3 stay blank from the clearing step above.
                for (int i = 0; i < picInfos.size() && i < vholder.images.length; i++) {
                    GifImageView image = vholder.images[i];
                    // The cast requires that each image's parent in the layout is a FrameLayout.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
                    // The width and height are written only when they differ from itemSize.
                    if (params.width != itemSize) {
                        params.width = itemSize;
                    }
                    if (params.height != itemSize) {
                        params.height = itemSize;
                    }
                    PicInfo info = picInfos.get(i);
                    // Without an image loader, the slots stay cleared and only the name and
                    // divider are bound.
                    if (mImageLoader != null) {
                        String url = info.getPath();
                        mImageLoader.loadImage(url, image, ImageView.ScaleType.FIT_CENTER,imageLoadFlag);
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_second_category_recommend, viewGroup, false);
        RecommendViewHolder holder = new RecommendViewHolder(itemView);
        // The shared list grows by four entries for every holder created, one for each image slot.
        if (imageViews != null) {
            for (int index = 0; index < holder.images.length; index++) {
                WeakReference<GifImageView> weakReference = new WeakReference<>(holder.images[index]);
                imageViews.add(weakReference);
            }
        }
        return holder;
    }

    class RecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View topLine;
        TextView nameText;
        public GifImageView[] images;

        public RecommendViewHolder(View view) {
            super(view);
            topLine = view.findViewById(R.id.view_top_line);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            // The order gv_0 to gv_3 sets the slot index that a tap reports.
            images = new GifImageView[4];
            images[0] = (GifImageView) view.findViewById(R.id.gv_0);
            images[0].setOnClickListener(this);
            images[1] = (GifImageView) view.findViewById(R.id.gv_1);
            images[1].setOnClickListener(this);
            images[2] = (GifImageView) view.findViewById(R.id.gv_2);
            images[2].setOnClickListener(this);
            images[3] = (GifImageView) view.findViewById(R.id.gv_3);
            images[3].setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // Read at tap time, so the position matches the current list.
                int position = getPosition();
                // The tapped image is found by reference. Its index goes out as the third
                // argument, with CLICK_DETIAL_PIC as the second.
                for (int i = 0; i < images.length; i++) {
                    if (view == images[i]) {
                        itemClickListener.onItemClick(position, BaseNormalViewHolder.CLICK_DETIAL_PIC, i);
                        break;
                    }
                }
                return;
            }

        }
    }
}
