package com.xp.lormetec.view.adapter.multi.factory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.UserWorksInfo;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.view.adapter.abs.AdapterCallback;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.BaseNormalViewHolder;
import com.xp.lormetec.widget.view.UserHeadImage;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Rows of the works wall: each UserWorksInfo is one work in a two-column grid, shown as the
 * ui-fw WorksWallViewHolder shows it. Any other item gets an empty row.
 */
public class DefaultItemFactory extends BaseAdapterTypeFactory {

    private static final int TYPE_WORK_WALL = R.layout.layout_works_wall_item;

    @Override
    public <T> int getViewType(T item) {
        if (item instanceof UserWorksInfo) {
            return TYPE_WORK_WALL;
        }
        return R.layout.layout_empty_item;
    }

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int viewType, ViewGroup parent) {
        if (viewType == TYPE_WORK_WALL) {
            return new WorksItemViewHolder(adapter, parent, viewType);
        }
        return new EmptyViewHolder(adapter, parent, viewType);
    }

    /**
     * A click on the picture reports 4105, a click elsewhere on the row 4098, both through the
     * adapter's callback.
     */
    static class WorksItemViewHolder extends BaseNormalViewHolder<UserWorksInfo> implements View.OnClickListener {

        private UserHeadImage userHead;
        private TextView userName;
        private GifImageView worksImage;
        private LinearLayout rootLayout;
        private int itemWidth;
        private int itemHeight;

        WorksItemViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int layout) {
            super(adapter, parent, layout);
        }

        @Override
        protected void inflateLayout(ViewGroup parent, int layout) {
            super.inflateLayout(parent, layout);
            int margin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.search_result_padding);
            itemWidth = (ScreenUtils.screenWidth - 3 * margin) / 2;
            itemHeight = itemWidth;
            rootLayout = (LinearLayout) parent.findViewById(R.id.ll_root);
            worksImage = (GifImageView) parent.findViewById(R.id.iv_works);
            userHead = (UserHeadImage) parent.findViewById(R.id.iv_works_user_head);
            userName = (TextView) parent.findViewById(R.id.tv_works_user_name);
            worksImage.setOnClickListener(this);
            rootLayout.setOnClickListener(this);
            List<WeakReference<GifImageView>> gifViews = adapter.getGifViews();
            if (gifViews != null) {
                gifViews.add(new WeakReference<GifImageView>(userHead.getBigImage()));
                gifViews.add(new WeakReference<GifImageView>(userHead.getSmallImage()));
                gifViews.add(new WeakReference<GifImageView>(worksImage));
            }
            worksImage.setScaleType(ScaleType.CENTER_CROP);
            worksImage.setDrawMovieType(1);
        }

        @Override
        public void bindData(UserWorksInfo workInfo, int position) {
            ImageFetcher fetcher = adapter.getImageCache();
            userHead.setHeader(fetcher, workInfo.getUserInfo());
            userName.setText(workInfo.getUserInfo().getName());
            ImageFetcher.cancelWork(worksImage);
            worksImage.setImageDrawable(null);
            if (fetcher != null) {
                // The height follows the work's shape, at most twice the width.
                itemHeight = itemWidth;
                if (workInfo.getHeight() > 0 && workInfo.getWidth() > 0) {
                    if (workInfo.getHeight() * 1.0f / workInfo.getWidth() > 2) {
                        itemHeight = 2 * itemWidth;
                    } else {
                        itemHeight = workInfo.getHeight() * itemWidth / workInfo.getWidth();
                    }
                }
                rootLayout.getLayoutParams().width = itemWidth;
                worksImage.getLayoutParams().width = itemWidth;
                worksImage.getLayoutParams().height = itemHeight;
                fetcher.loadImage(workInfo.getUrl(), worksImage, ScaleType.CENTER_CROP, adapter.getFlag());
            }
        }

        @Override
        public void onClick(View v) {
            AdapterCallback callback = adapter.getCallback();
            if (callback == null) {
                return;
            }
            if (v == worksImage) {
                callback.onItemClick(getPosition(), 4105, -1);
            } else if (v == rootLayout) {
                callback.onItemClick(getPosition(), 4098, -1);
            }
        }
    }
}
