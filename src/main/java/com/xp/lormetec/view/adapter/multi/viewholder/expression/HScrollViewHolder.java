/*
 * Builds a list row that shows a title over a horizontally scrolling strip of theme items, placed
 * inside the container inherited from BaseExpViewHolder. The constructor sets the row and its
 * inner layout to a fixed sum of dimensions. It then puts a horizontal RecyclerView, backed by a
 * nested HScrollAdapter, into the container. That nested adapter shares the outer adapter's image
 * cache and GIF view list. Each bindData call empties and refills the nested adapter from a
 * RecommendThemeExpression, and openThemeTarget turns a jump type string into one of three screen
 * launches.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.expression;

import android.content.Context;
import android.content.res.Resources;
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
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.BiaoqingCategoryListActivity;
import com.xp.lormetec.ui.DetailFirstCategoryActivity;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.utils.ViewUtil;
import com.xp.lormetec.view.adapter.abs.BaseRecyclerViewAdapter;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class HScrollViewHolder extends BaseExpViewHolder {
    /**
     * Created once in initView and kept for the life of the holder; bindData gets the nested
     * adapter back through it on every bind.
     */
    private RecyclerView recyclerView;

    public HScrollViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int viewType) {
        super(adapter, parent, viewType);
        // The message is only built when debug logging is on, so non-debug runs pass an empty
        // string.
        DebugLog.i("HScrollViewHolder", DebugLog.isDebug() ? "HScrollViewHolder" : "");
        // Runs after the super constructor because it resizes root and container and reads
        // adapter, all of which that constructor prepares.
        initView(parent.getContext());
    }


    private void initView(Context context) {
        // Strip height, used for the container and the RecyclerView, and as the base of the full
        // row height below.
        int height = context.getResources().getDimensionPixelSize(R.dimen.h_scroll_item_h);
        // Row height is the strip plus divider, second title and image top margin; for example
        // dimensions of 100, 1, 40 and 8 px give a 149 px row.
        int itemHeight = height
                + context.getResources().getDimensionPixelSize(R.dimen.exp_divide_height)
                + context.getResources().getDimensionPixelSize(R.dimen.exp_second_title_height)
                + context.getResources().getDimensionPixelSize(R.dimen.exp_theme_image_margin_top)
                ;
        // The root and its ll_item child both get the full row height, while the container just
        // below only gets the strip height.
        if (root.getLayoutParams().height != itemHeight) {//height does not match
            root.getLayoutParams().height = itemHeight;
        }
        LinearLayout ll = (LinearLayout) root.findViewById(R.id.ll_item);
        if (ll.getLayoutParams().height != itemHeight) {
            ll.getLayoutParams().height = itemHeight;
        }
        container.getLayoutParams().height = height;
        // Built in code rather than inflated; it fills the container's width and is exactly one
        // strip high.
        recyclerView = new RecyclerView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        container.addView(recyclerView, lp);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        //设置为横向排列
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        // One nested adapter per holder; passing in the outer adapter's image cache and GIF list
        // lets the outer adapter reach the GIF views created for the nested cells.
        HScrollAdapter hScrollAdapter = new HScrollAdapter(adapter.getContext());
        hScrollAdapter.setImageCache(adapter.getImageCache());
        hScrollAdapter.setImageRefs(adapter.getGifViews());
        recyclerView.setAdapter(hScrollAdapter);
    }

    @Override
    protected String getItemUrl(Object data, int position) {
        // This row type has no single item URL, so null is returned.
        return null;
    }

    @Override
    public void bindData(Object d, int position) {
        super.bindData(d, position);
        if (d instanceof RecommendThemeExpression) {
            title.setText(((RecommendThemeExpression) d).getName());
            // The nested adapter is emptied first, then given the theme id and name, then handed
            // the theme's items, so a recycled holder shows only the newly bound theme.
            RecyclerView.Adapter adapter1 = recyclerView.getAdapter();
            if (adapter1 instanceof HScrollAdapter) {
                ((HScrollAdapter) adapter1).clear();
                ((HScrollAdapter) adapter1).setThemeInfo(((RecommendThemeExpression) d).getThemeId(), ((RecommendThemeExpression) d).getName());
                ((HScrollAdapter) adapter1).resetInsertRange(((RecommendThemeExpression) d).getItems());
            }
            // When the theme can jump, the more view is shown and the whole row opens the theme
            // through ThemeClickListener; otherwise the more view is hidden.
            if (((RecommendThemeExpression) d).canJump()) {
                ViewUtil.setVisibility(moreView, View.VISIBLE);
                itemView.setOnClickListener(new ThemeClickListener(this, d));
            } else {
                ViewUtil.setVisibility(moreView, View.GONE);
            }
        }
    }

    /**
     * Nested adapter for the strip; each cell is built in code as a square picture with a
     * one-line, end-ellipsized title under it.
     */
    static class HScrollAdapter extends BaseRecyclerViewAdapter<RecommendThemeExpression.RecommendThemeItem> {

        /**
         * Picture view size
         */
        private int picSize;
        /**
         * Left padding of an item
         */
        private int itemPaddingLeft;
        /**
         * Title text size in pixels
         */
        private int textSize;
        /**
         * Title text color
         */
        private int textColor;

        /**
         * Theme id and name of the row currently bound, replaced on every bind through
         * setThemeInfo.
         */
        long themeId;
        String themeName;

        public void setThemeInfo(long tid, String thmn) {
            themeId = tid;
            themeName = thmn;
        }

        /**
         * Shared list from the outer adapter; each picture view made in onCreateViewHolder is
         * added as a weak reference, so the list does not keep recycled views alive.
         */
        private List<WeakReference<GifImageView>> imageRefs;

        public void setImageRefs(List<WeakReference<GifImageView>> imageRefs) {
            this.imageRefs = imageRefs;
        }

        /**
         * All sizes and the color are read once here, so creating each cell needs no resource
         * lookups.
         */
        public HScrollAdapter(Context context) {
            super(context);
            Resources resources = context.getResources();
            picSize = resources.getDimensionPixelSize(R.dimen.h_scroll_pic_h);
            itemPaddingLeft = resources.getDimensionPixelSize(R.dimen.h_scroll_item_left);
            textSize = resources.getDimensionPixelSize(R.dimen.third_recommend_text_size);
            textColor = resources.getColor(R.color.theme_name_color);
        }

        /**
         * Keeps direct references to the picture and title so binding needs no view lookups.
         */
        private static class HScrollItemHolder extends RecyclerView.ViewHolder {
            private GifImageView image;
            private TextView title;

            public HScrollItemHolder(View itemView, GifImageView image, TextView title) {
                super(itemView);
                this.image = image;
                this.title = title;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DebugLog.d("test", DebugLog.isDebug() ? "onBindViewHolder:position=" + position : "");
            // A null item leaves the holder as it was, with no text, image or click changes.
            RecommendThemeExpression.RecommendThemeItem recommendThemeItem = dataList.get(position);
            if (recommendThemeItem != null) {
                HScrollItemHolder hHolder = (HScrollItemHolder) holder;
                DebugLog.d("test", DebugLog.isDebug() ? "mImageFetcher=" + imageCache : "");
                // The cover is only loaded when an image cache has been set; title and click
                // listener are applied either way.
                if (imageCache != null) {
                    if (holder instanceof HScrollItemHolder) {
                        DebugLog.d("test", DebugLog.isDebug() ? "recommendThemeItem.getCoverImage()=" + recommendThemeItem.getCoverImage() : "");
                        imageCache.loadImage(recommendThemeItem.getCoverImage(), hHolder.image, ImageView.ScaleType.CENTER_CROP, 0, 0);
                    }
                }
                hHolder.title.setText(recommendThemeItem.getName());
                // A new listener carrying this adapter and the item is set on each bind, replacing
                // the one from the previous item.
                hHolder.itemView.setOnClickListener(new ThemeItemClickListener(this, recommendThemeItem));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cell width is picture size plus left padding; for example a 90 px picture and 10 px
            // padding give a 100 px cell with the picture starting at x=10.
            FrameLayout root = new FrameLayout(context);
            root.setLayoutParams(new FrameLayout.LayoutParams(picSize + itemPaddingLeft, ViewGroup.LayoutParams.MATCH_PARENT));
            root.setPadding(itemPaddingLeft, 0, 0, 0);
            GifImageView picView = new GifImageView(context);
            picView.setBackgroundResource(R.drawable.expression_selected_image_bg_border);
            root.addView(picView, new FrameLayout.LayoutParams(picSize, picSize));
            // Registers the new picture view in the shared GIF list when one was supplied.
            if (imageRefs != null) {
                imageRefs.add(new WeakReference<GifImageView>(picView));
            }
            TextView title = new TextView(context);
            // Size is given in pixels because textSize was already converted from a dimension.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setTextColor(textColor);
            // Top margin equal to the picture size puts the title directly under the square, and
            // MATCH_PARENT height lets it fill what is left of the cell.
            FrameLayout.LayoutParams tFl = new FrameLayout.LayoutParams(picSize, ViewGroup.LayoutParams.MATCH_PARENT);
            tFl.topMargin = picSize;
            root.addView(title, tFl);
            HScrollItemHolder hScrollItemHolder = new HScrollItemHolder(root, picView, title);
            return hScrollItemHolder;
        }
    }

    /**
     * Jump type "0" opens the category list with the target id parsed as int, "1" opens the detail
     * page with it parsed as long, and "5" opens a screen through IPresenter; any other value,
     * including null, does nothing.
     */
    public static void openThemeTarget(RecommendThemeExpression recommendThemeExpression, Context context) {
        try {
            if ("0".equals(recommendThemeExpression.getJumpType())) {
                BiaoqingCategoryListActivity.openBiaoqingCategoryListActivity(context, 321,
                        79,
                        Integer.parseInt(recommendThemeExpression.getTargetId()),
                        recommendThemeExpression.getName());
            } else if ("1".equals(recommendThemeExpression.getJumpType())) {
                DetailFirstCategoryActivity.openDetailFirstCategoryActivity(context, 79,
                        Long.parseLong(recommendThemeExpression.getTargetId()),
                        recommendThemeExpression.getName());
            } else if ("5".equals(recommendThemeExpression.getJumpType())) {
                // The context must be a BaseActivity here; a failed cast is not caught by the
                // NumberFormatException handler.
                IPresenter.openPengyouquanActivity((BaseActivity) context);
            }

        } catch (NumberFormatException e) {
            // A target id that does not parse only prints the stack trace, and no screen is
            // opened.
            e.printStackTrace();
        }

    }
}
