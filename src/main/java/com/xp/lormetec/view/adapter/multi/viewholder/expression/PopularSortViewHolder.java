/*
 * Builds a list row whose container holds a horizontal RecyclerView of popular items, each drawn
 * as a picture over an offset backdrop with a colored title band. The constructor hides the more
 * view, sets the row and ll_item heights to a fixed sum of dimensions, then creates the
 * RecyclerView and its nested PopularSortAdapter. The nested adapter shares the outer adapter's
 * image cache and GIF view list. On each bind the nested adapter is emptied and refilled from a
 * RecommendThemeExpression.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.expression;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.RecommendThemeExpression;
import com.xp.lormetec.logging.DebugLog;
import com.xp.lormetec.utils.ViewUtil;
import com.xp.lormetec.view.adapter.abs.BaseRecyclerViewAdapter;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class PopularSortViewHolder extends BaseExpViewHolder {

    private RecyclerView recyclerView;

    public PopularSortViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int viewType) {
        super(adapter, parent, viewType);
        // The more view is hidden once here, and nothing in this class shows it again.
        ViewUtil.setVisibility(moreView, View.GONE);
        Context context = adapter.getContext();
        // Row height is divider, second title, image top margin, item size and item bottom gap
        // added together.
        int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.exp_divide_height)
                + context.getResources().getDimensionPixelSize(R.dimen.exp_second_title_height)
                + context.getResources().getDimensionPixelSize(R.dimen.exp_theme_image_margin_top)
                + context.getResources().getDimensionPixelSize(R.dimen.popular_item_size)
                + context.getResources().getDimensionPixelSize(R.dimen.popular_item_bottom);
        // ll_item is looked up through parent, and both it and parent are set to the row height.
        LinearLayout ll = (LinearLayout) parent.findViewById(R.id.ll_item);
        if (ll.getLayoutParams().height != itemHeight) {
            ll.getLayoutParams().height = itemHeight;
        }
        if (parent.getLayoutParams().height != itemHeight) {
            parent.getLayoutParams().height = itemHeight;
        }
        initView(parent.getContext());
    }

    private void initView(Context context) {
        recyclerView = new RecyclerView(context);
        // The container is item size plus bottom gap high, but the RecyclerView only gets the item
        // size; for example 120 and 16 px leave 16 px empty under the strip.
        int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.popular_item_size)
                + context.getResources().getDimensionPixelSize(R.dimen.popular_item_bottom);
        container.getLayoutParams().height = itemHeight;
        int height = context.getResources().getDimensionPixelSize(R.dimen.popular_item_size);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        container.addView(recyclerView, lp);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        //设置为横向排列
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        // One nested adapter per holder, sharing the outer adapter's image cache and GIF list.
        PopularSortAdapter pAdapter = new PopularSortAdapter(adapter.getContext());
        pAdapter.setImageCache(adapter.getImageCache());
        pAdapter.setImageRefs(adapter.getGifViews());
        recyclerView.setAdapter(pAdapter);
    }

    @Override
    public void bindData(Object d, int position) {
        // Data of any other type leaves the title and strip as they were.
        if (d instanceof RecommendThemeExpression) {
            title.setText(((RecommendThemeExpression) d).getName());
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // The nested adapter is emptied, given the theme id and name, then handed the new
            // items, so a recycled row shows only the current theme.
            if (adapter instanceof PopularSortAdapter) {
                ((PopularSortAdapter) adapter).clear();
                ((PopularSortAdapter) adapter).setThemeInfo(((RecommendThemeExpression) d).getThemeId(), ((RecommendThemeExpression) d).getName());
                ((PopularSortAdapter) adapter).resetInsertRange(((RecommendThemeExpression) d).getItems());
            }
        }
    }

    @Override
    protected String getItemUrl(Object data, int position) {
        return null;
    }


    /**
     * Nested adapter for the popular strip; each cell is built in code from a backdrop view, a
     * square picture and a title band.
     */
    static class PopularSortAdapter extends BaseRecyclerViewAdapter<RecommendThemeExpression.RecommendThemeItem> {
        /**
         * Picture view size
         */
        private int picSize;
        /**
         * Extra width on the right of an item
         */
        private int contentTop;
        /**
         * Top offset of the picture
         */
        private int itemPaddingTop;
        /**
         * Top margin of the title
         */
        private int textTop;
        /**
         * Left padding of an item
         */
        private int itemPaddingLeft;
        /**
         * Title text size in pixels
         */
        private int textSize;
        /**
         * Title background color
         */
        private int textBgColor;

        long themeId;
        String themeName;

        public void setThemeInfo(long tid, String thmn) {
            themeId = tid;
            themeName = thmn;
        }

        private List<WeakReference<GifImageView>> imageRefs;

        public void setImageRefs(List<WeakReference<GifImageView>> imageRefs) {
            this.imageRefs = imageRefs;
        }

        public PopularSortAdapter(Context context) {
            super(context);
            Resources resources = context.getResources();
            picSize = resources.getDimensionPixelSize(R.dimen.popular_item_pic_size);
            itemPaddingLeft = resources.getDimensionPixelSize(R.dimen.third_recommend_item_padding_left);
            itemPaddingTop = resources.getDimensionPixelSize(R.dimen.popular_item_padding_top);
            // contentTop takes the same value as itemPaddingTop and is used as extra cell width in
            // onCreateViewHolder.
            contentTop=itemPaddingTop;
            textSize = resources.getDimensionPixelSize(R.dimen.third_recommend_text_size);
            textBgColor = resources.getColor(R.color.popular_item_text_bg);
            textTop = resources.getDimensionPixelSize(R.dimen.popular_item_text_top);

        }

        private static class PopularSortItemHolder extends RecyclerView.ViewHolder {
            private GifImageView image;
            private TextView title;

            public PopularSortItemHolder(View itemView, GifImageView image, TextView title) {
                super(itemView);
                this.image = image;
                this.title = title;

            }
        }

        @Override

        public void onBindViewHolder(RecyclerView.ViewHolder holderParent, int position) {
            DebugLog.d("test", DebugLog.isDebug() ? "onBindViewHolder:position=" + position : "");
            // A null item leaves the holder as it was.
            RecommendThemeExpression.RecommendThemeItem recommendThemeItem = dataList.get(position);
            if (recommendThemeItem != null) {
                PopularSortItemHolder holder = (PopularSortItemHolder) holderParent;
                DebugLog.d("test", DebugLog.isDebug() ? "mImageFetcher=" + imageCache : "");
                // The cover is only loaded when an image cache is set; title and click listener
                // are set either way.
                if (imageCache != null) {
                    if (holderParent instanceof PopularSortItemHolder) {
                        DebugLog.d("test", DebugLog.isDebug() ? "recommendThemeItem.getCoverImage()=" + recommendThemeItem.getCoverImage() : "");
                        imageCache.loadImage(recommendThemeItem.getCoverImage(), holder.image, ImageView.ScaleType.CENTER_CROP, 0, 0);
                    }
                }
                holder.title.setText(recommendThemeItem.getName());
                // A new PopularItemClickListener replaces the previous one on each bind.
                holder.itemView.setOnClickListener(new PopularItemClickListener(this, recommendThemeItem));

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a 100 px picture, 10 px left padding and 8 px top offset, the cell is 118 px
            // wide and 108 px high.
            FrameLayout root = new FrameLayout(context);
            root.setLayoutParams(new FrameLayout.LayoutParams(picSize + itemPaddingLeft+contentTop,
                    picSize + itemPaddingTop));
            root.setPadding(itemPaddingLeft, 0, 0, 0);
            // The backdrop is one picture high and shifted right by itemPaddingTop, while the
            // picture is shifted down by it; with the numbers above the backdrop covers x 18 to
            // 118, y 0 to 100, and the picture covers x 10 to 110, y 8 to 108.
            View view = new View(context);
            view.setBackgroundResource(R.drawable.popular_sort_bg);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    picSize);
            params.leftMargin=itemPaddingTop;
            root.addView(view, params);

            GifImageView picView = new GifImageView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(picSize, picSize);
            layoutParams.topMargin=itemPaddingTop;
            root.addView(picView,layoutParams);
            // Registers the picture in the shared GIF list when one was supplied.
            if (imageRefs != null) {
                imageRefs.add(new WeakReference<GifImageView>(picView));
            }
            // White single-line title on the popular background color; it starts textTop from the
            // cell top and fills the rest of the height, so it overlays the picture wherever
            // textTop is below the picture's bottom edge.
            TextView title = new TextView(context);
            title.setBackgroundColor(textBgColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setTextColor(Color.WHITE);
            FrameLayout.LayoutParams tFl = new FrameLayout.LayoutParams(picSize, ViewGroup.LayoutParams.MATCH_PARENT);
            tFl.topMargin = textTop;
            root.addView(title, tFl);
            PopularSortItemHolder popularSortItemHolder = new PopularSortItemHolder(root, picView, title);
            return popularSortItemHolder;
        }
    }

}
