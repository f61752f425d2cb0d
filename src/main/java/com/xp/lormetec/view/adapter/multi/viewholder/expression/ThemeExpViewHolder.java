/*
 * Builds a card for one expression theme: a header row with the theme name, a rotating icon and an
 * optional count label that opens more, above a grid of cover tiles placed by absolute margins
 * inside a FrameLayout. The constructor sizes the per-tile arrays from itemShowCount and then
 * calls addItems, which reads the container that initItemView adds through addCoverFrame, so
 * initItemView must already have run. loadResources computes every size once from the screen width
 * and resources. For each tile, addItems creates a cover image, a border view that takes clicks, a
 * title and a hidden new badge. onBindView fills the tiles from a RecommendThemeExpression, hides
 * the tiles past its list and sets the header.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.expression;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.RecommendThemeExpression;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.widget.view.ThrottledClickListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 表情主题
 */
public class ThemeExpViewHolder extends BaseExpViewHolder {
    private final String TAG = "ThemeExpViewHolder";
    protected TextView[] titleViews;
    protected View[] itemViews;
    protected View[] newBadges;
    /**
     * Tiles per grid row: loadResources divides the width by it, and addItems uses it to derive
     * both the column and the row of each tile.
     */
    protected int columnCount = 4;
    protected int titleTextSize;
    protected int titleColor;
    protected int newBadgeWidth;
    protected int newBadgeHeight;

    private String defaultThemeName;
    private String moreLabel;

    private Drawable itemBorder;

    private Drawable[] themeIcons;

    private int sidePadding;
    private int itemGap;
    private int itemWidth;
    private int itemInset;
    private int coverSize;
    /**
     * Also acts as the loaded flag, because loadResources skips its work once this is nonzero.
     */
    protected int itemHeight;
    private int titleHeight;
    private int rowGap;
    private int titleTopOffset;
    private int moreTopOffset;

    private TextView moreText;

    public ThemeExpViewHolder(NormalMultiTypeAdapter adapter, ViewGroup itemView, int type, int itemShowCount) {
        super(adapter, itemView, type);
        // All four arrays share one length and onBindView indexes them together by tile index, so
        // they must stay the same size.
        gifImages = new GifImageView[itemShowCount];
        titleViews = new TextView[itemShowCount];
        itemViews = new View[itemShowCount];
        newBadges = new View[itemShowCount];
        addItems(itemShowCount, itemView.getContext());
    }


    private void setMoreText(int total) {
        // The message is built only when debug logging is on; otherwise an empty string is passed.
        DebugLog.d(TAG, DebugLog.isDebug() ? "setMoreText:count=" + total : "");
        ViewUtils.setVisibilityIfChanged(moreText, View.VISIBLE);
        // Counts are capped for display, so a total of 1500 shows as 999 while 42 shows as 42.
        if (total >= 999) {
            moreText.setText("999");
        } else {
            moreText.setText(String.valueOf(total));
        }
    }

    private void addCoverFrame(ViewGroup view) {
        container = new FrameLayout(mAdapter.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The frame starts below the header height so the grid sits under the title row.
        params.topMargin = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.exp_title_height_32);
        view.addView(container, params);
    }

    private void addTitleViews(ViewGroup view) {
        textView = new TextView(mAdapter.getContext());
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setCompoundDrawablePadding(DensityUtils.dp2px(3));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(15));
        textView.setTextColor(ContextCompat.getColor(mAdapter.getContext(), R.color.comment_content));
        // The title takes half the screen width, which leaves the right side to the count label
        // laid over the same row.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.screenWidth / 2,
                mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.exp_title_height_32));
        // This local shadows the field of the same name and reads the same dimension directly from
        // resources.
        int sidePadding = mAdapter.getContext().getResources()
                .getDimensionPixelSize(R.dimen.page_left_right_padding);
        params.leftMargin = sidePadding;
        params.rightMargin = sidePadding;
        view.addView(textView, params);
        moreText = new TextView(mAdapter.getContext());
        FrameLayout.LayoutParams moreTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.exp_title_height_32));
        // Matches the row width and aligns right, so the count and its arrow end at the right
        // padding.
        moreTextParams.gravity = Gravity.RIGHT;
        moreTextParams.rightMargin = sidePadding;
        moreText.setTextColor(ContextCompat.getColor(mAdapter.getContext(), R.color.commen_black_text_color));
        moreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.xp.lormetec.utils.DensityUtils
                .dp2px(mAdapter.getContext(), 12));
        moreText.setSingleLine(true);
        moreText.setEllipsize(TextUtils.TruncateAt.END);
        moreText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        moreText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(mAdapter.getContext(), R.drawable.new_rank_num_arrow), null);
        moreText.setCompoundDrawablePadding(com.xp.lormetec.utils.DensityUtils.dp2px(mAdapter.getContext(), 4));
        view.addView(moreText, moreTextParams);
        moreText.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                if (mAdapter.getOnComplexItemClickListener() != null) {
                    // Reports event 302 with the holder's adapter position read at click time and
                    // -1 as the tile index.
                    mAdapter.getOnComplexItemClickListener().onItemClick(getAdapterPosition(), 302, -1);
                }
            }
        });
    }

    @Override
    protected String getImageUrl(Object mData, int position) {
        // Returns the cover URL of the tile at position, or null when the data is another type,
        // has no list, or the index is past its end.
        if (mData instanceof RecommendThemeExpression) {
            List<RecommendThemeExpression.RecommendThemeItem> itemList = ((RecommendThemeExpression) mData).getItemList();
            if (itemList == null || position >= itemList.size()) {
                return null;
            }
            return itemList.get(position).getCoverImage();
        }
        return null;
    }

    protected void loadResources() {
        // Returns early once itemHeight is set, so sizes are computed once per holder; it also
        // returns early when there is no adapter to take resources from.
        if (itemHeight != 0 || mAdapter == null) {
            return;
        }
        Context context = mAdapter.getContext();
        titleTextSize = context.getResources().getDimensionPixelSize(R.dimen.theme_name_text_size);
        titleColor = context.getResources().getColor(R.color.theme_name_color);
        newBadgeWidth = context.getResources().getDimensionPixelSize(R.dimen.theme_new_width);
        newBadgeHeight = context.getResources().getDimensionPixelSize(R.dimen.theme_new_height);
        defaultThemeName = context.getResources().getString(R.string.default_theme_name);
        moreLabel = context.getResources().getString(R.string.more_biaoqing);

        sidePadding = context.getResources().getDimensionPixelSize(R.dimen.page_left_right_padding);
        itemGap = DensityUtils.dp2px(4);
        // Splits the width left after four side paddings and three gaps evenly: with a 1080px
        // screen, 30px padding and a 12px gap, (1080 - 120 - 36) / 4 = 231px per tile, and integer
        // division drops any remainder.
        itemWidth = (ScreenUtils.screenWidth - sidePadding * 4 - itemGap * (columnCount - 1)) / columnCount;

        itemInset = DensityUtils.dp2px(7);
        // The cover is inset on both sides, so with a 21px inset a 231px tile gets a 189px cover.
        coverSize = itemWidth - itemInset * 2;
        titleHeight = context.getResources().getDimensionPixelSize(R.dimen.classiy_name_height);
        rowGap = context.getResources().getDimensionPixelSize(R.dimen.v_space_height);
        // The tile height covers the top inset plus the cover, which equals itemWidth - itemInset,
        // plus the title strip: 231 - 21 + titleHeight.
        itemHeight = itemWidth - itemInset + titleHeight;
        titleTopOffset = DensityUtils.dp2px(29);
        moreTopOffset = DensityUtils.dp2px(24);

        itemBorder = ContextCompat.getDrawable(context, R.drawable.three_grid_pic_border_bg);
        // Holds four header icons, and onBindView picks one by adapter position modulo this
        // length.
        themeIcons = new Drawable[4];
        themeIcons[0] = ContextCompat.getDrawable(context, R.drawable.tgl_theme_icon);
        themeIcons[1] = ContextCompat.getDrawable(context, R.drawable.tgl_theme_icon1);
        themeIcons[2] = ContextCompat.getDrawable(context, R.drawable.tgl_theme_icon2);
        themeIcons[3] = ContextCompat.getDrawable(context, R.drawable.tgl_theme_icon3);
    }

    protected void addItems(int itemShowCount, Context context) {
        DebugLog.d(TAG, DebugLog.isDebug() ? "addItem:count=" + itemShowCount : "");
        loadResources();
        // The row count uses integer division, so 8 tiles make 2 rows and a container of 2
        // itemHeight plus 1 rowGap.
        int count = itemShowCount / columnCount;
        int containerHeight = (count) * itemHeight + (count - 1) * rowGap;
        // The card height is the side padding plus the header height plus the grid, and it is
        // written back only when it differs.
        int totalHeight = sidePadding + context.getResources().getDimensionPixelSize(R.dimen.exp_title_height_32) + containerHeight;
        if (mBaseViewGroup.getLayoutParams().height != totalHeight) {
            mBaseViewGroup.getLayoutParams().height = totalHeight;
        }
        // The container's params exist because addCoverFrame added it with FrameLayout params.
        container.getLayoutParams().height = containerHeight;

        for (int i = 0; i < itemShowCount; i++) {
            GifImageView imageView = new GifImageView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(coverSize, coverSize);
            // Each tile sits at column i % columnCount and row i / columnCount, so tile 5 is in
            // column 1, row 1; the cover is shifted by itemInset inside its cell.
            params.leftMargin = sidePadding + itemInset + (i % columnCount) * (itemWidth + itemGap);
            params.topMargin = itemInset + (i / columnCount) * (itemHeight + rowGap);
            container.addView(imageView, params);
            if (mAdapter != null && mAdapter.getMLists() != null) {
                // The weak reference lets the adapter list each cover without keeping it alive.
                mAdapter.getMLists().add(new WeakReference(imageView));
            }
            gifImages[i] = imageView;

            //边框
            View outView = new View(context);
            ViewUtils.setBackgroundCompat(itemBorder, outView);
            FrameLayout.LayoutParams outParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
            outParams.leftMargin = sidePadding + (i % columnCount) * (itemWidth + itemGap);
            outParams.topMargin = (i / columnCount) * (itemHeight + rowGap);
            // The border view is added after the cover, so it draws over the whole cell, and it is
            // the view that receives tile clicks in onBindView.
            container.addView(outView, outParams);
            itemViews[i] = outView;

            //主题名称
            TextView textView = new TextView(context);
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(itemWidth, titleHeight);
            // Places the title directly below the cover, at cover size plus inset from the top of
            // the cell.
            textParams.topMargin = coverSize + itemInset + outParams.topMargin;
            textParams.leftMargin = outParams.leftMargin;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            textView.setTextColor(titleColor);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            container.addView(textView, textParams);
            titleViews[i] = textView;

            //新元素
            View newGifView = new View(context);
            FrameLayout.LayoutParams newGifParams = new FrameLayout.LayoutParams(newBadgeWidth, newBadgeHeight);
            newGifParams.leftMargin = outParams.leftMargin;
            newGifParams.topMargin = outParams.topMargin;
            newGifView.setBackgroundResource(R.drawable.exp_new_theme);
            // Badges start hidden, and onBindView shows them only for items flagged new.
            newGifView.setVisibility(View.GONE);
            container.addView(newGifView, newGifParams);
            newBadges[i] = newGifView;
        }
    }


    @Override
    protected void initItemView(ViewGroup view, int position) {
        // Gives the card a white background with 8dp rounded corners before adding the grid frame
        // and the header.
        ViewUtils.setBackgroundCompat(ViewUtils.createRoundDrawable(DensityUtils.dp2px(8), Color.WHITE), view);
        addCoverFrame(view);
        addTitleViews(view);
    }

    @Override
    public void onBindView(Object mData, int position) {
        DebugLog.d(TAG,DebugLog.isDebug() ? "onBindView:pos=" + position : "" );
        if (mData instanceof RecommendThemeExpression) {
            RecommendThemeExpression themeExpression = (RecommendThemeExpression) mData;
            List<RecommendThemeExpression.RecommendThemeItem> itemList = themeExpression.getItemList();
            // A null list counts as empty, so every tile is hidden.
            int count = itemList == null ? 0 : itemList.size();
            DebugLog.d(TAG, DebugLog.isDebug() ? "count=" + count + ",gifImageViews.length=" + gifImages.length : "");
            for (int i = 0; i < gifImages.length; i++) {
                DebugLog.d(TAG, DebugLog.isDebug() ? "i=" + i : "");
                // Tiles past the list hide their cover, badge and title and lose their click
                // handler, while their border views stay visible.
                if (i >= count) {
                    ViewUtils.setVisibilityIfChanged(gifImages[i] , View.GONE);
                    ViewUtils.setVisibilityIfChanged(newBadges[i] , View.GONE);
                    ViewUtils.setVisibilityIfChanged(titleViews[i] , View.GONE);
                    itemViews[i].setOnClickListener(null);
                } else {
                    ViewUtils.setVisibilityIfChanged(gifImages[i], View.VISIBLE);
                    ViewUtils.setVisibilityIfChanged(titleViews[i] , View.VISIBLE);
                    RecommendThemeExpression.RecommendThemeItem item = itemList.get(i);
                    // A null entry skips the image, title and badge updates but still gets a click
                    // handler below.
                    if (item != null) {
                        if (mAdapter != null && mAdapter.getImageFetcher() != null) {
                            DebugLog.d(TAG ,DebugLog.isDebug() ? "item.getCoverImage()="+item.getCoverImage() : "");
                            // FIT_CENTER keeps the whole cover visible inside the square tile.
                            mAdapter.getImageFetcher().loadImage(item.getCoverImage(), gifImages[i], ImageView.ScaleType.FIT_CENTER);
                        }
                        titleViews[i].setText(item.getName());
                        if(item.isNew()){
                            ViewUtils.setVisibilityIfChanged(newBadges[i], View.VISIBLE);
                        }else{
                            ViewUtils.setVisibilityIfChanged(newBadges[i], View.GONE);
                        }
                    }
                    // Copied to a final local so the listener reports this tile's index with event
                    // code 301; the adapter position is read at click time.
                    final int itemIndex = i;
                    itemViews[i].setOnClickListener(new ThrottledClickListener() {
                        @Override
                        protected void onThrottledClick(View v) {
                            if (mAdapter.getOnComplexItemClickListener() != null) {
                                mAdapter.getOnComplexItemClickListener().onItemClick(getAdapterPosition(), 301, itemIndex);
                            }
                        }
                    });
                }
            }
            // An empty or null name falls back to the default theme name from resources.
            if (TextUtils.isEmpty(themeExpression.getName())) {
                textView.setText(defaultThemeName);
            } else {
                textView.setText(themeExpression.getName());
            }
            if (themeIcons != null) {
                // Icons rotate by adapter position, so position 5 uses themeIcons[1]; themeIcons
                // stays null only when loadResources returned early.
                textView.setCompoundDrawablesWithIntrinsicBounds(themeIcons[position % themeIcons.length], null, null, null);
            }
            DebugLog.d(TAG, DebugLog.isDebug() ? "themeExpression.isHasMore()="+themeExpression.isHasMore() : "" );
            // The count label appears only when the theme reports more items and is hidden
            // otherwise.
            if (themeExpression.isHasMore()) {
                setMoreText(themeExpression.getTotal());
            } else {
                ViewUtils.setVisibilityIfChanged(moreText , View.GONE);
            }
        }
    }

    /**
     * Adds vertical space above each theme card: 12dp above the first card and 6dp above every
     * other one.
     */
    public static class ThemeItemDecoration extends RecyclerView.ItemDecoration {
        private int firstTopOffset = DensityUtils.dp2px(12);
        private int topOffset = DensityUtils.dp2px(6);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view without a
            // position, and that case falls to the 6dp offset.
            int pos = parent.getChildAdapterPosition(view);
            if (pos == 0) {
                outRect.top = firstTopOffset;
            } else {
                outRect.top = topOffset;
            }
        }
    }
}
