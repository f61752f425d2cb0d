/*
 * Lays out a titled card holding a grid of equal image cells, four per row, and fills them from a
 * recommended-theme model. The constructor stores the cell count first and then calls setupItems,
 * which sizes every array and the item height from it; the initItemView override stays empty. Cell
 * widths follow the screen width, and each image view is also added by weak reference to the
 * adapter's list. onBindView hides cells past the model's list. Taps on a cell or on the whole
 * card reach the adapter's complex-item listener with different codes.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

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
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.RecommendThemeExpression;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.widget.view.ThrottledClickListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class FirstClassViewHolder extends BaseNormalViewHolder {

    private FrameLayout itemContainer;
    private FrameLayout[] itemLayouts;
    private GifImageView[] itemImages;
    private TextView nameView;
    private TextView countView;
    private TextView[] itemNames;
    /**
     * Number of grid cells. It sizes the three arrays below, which share indices.
     */
    private int itemCount;
    private final String tag = "FirstClassViewHolder";

    public FirstClassViewHolder(NormalMultiTypeAdapter adapter, ViewGroup itemView, int type, int itemCount) {
        super(adapter, itemView, type);
        this.itemCount = itemCount;
        DebugLog.debug(tag, DebugLog.isDebug() ? "FirstClassViewHolder mItmeCount = " + this.itemCount : "");
        setupItems(itemView, type);
    }

    protected void setupItems(ViewGroup itemView, int type) {
        // The layout resource is passed where a type would go. The views below are then looked up
        // inside itemView, so this call must come first.
        super.initItemView(itemView, R.layout.layout_first_class_item);
        itemContainer = (FrameLayout) itemView.findViewById(R.id.fl_item);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        countView = (TextView) itemView.findViewById(R.id.tv_count);
        // 初始化布局参数
        int dividePadding = DensityUtils.dpToPx(3);
        // Four columns with three gaps share the container's inner width. Example at 3 px per dp
        // on a 1080 px screen with no container padding: dividePadding is 9, so each cell is (1080
        // - 27) / 4 = 263 px.
        int widthParams = (ScreenUtils.screenWidth - itemContainer.getPaddingLeft()
                - itemContainer.getPaddingRight() - dividePadding * 3) / 4;
        // With 263 px cells, itemPadding is 32 and the image height is 263 - 64 = 199. With a 90
        // px text band, itemHeight = 199 + 90 + 32 = 321; the cell's bottom padding is 0, so
        // nothing more is added.
        int itemPadding = widthParams / 8;
        int itemTextHeight = DensityUtils.dpToPx(30);
        int itemImageHight = widthParams - itemPadding * 2;
        int itemHeight = itemImageHight + itemTextHeight + itemPadding;
        int itemMarginTop = DensityUtils.dpToPx(20);
        itemLayouts = new FrameLayout[itemCount];
        itemImages = new GifImageView[itemCount];
        itemNames = new TextView[itemCount];
        List<WeakReference<GifImageView>> mLists = this.mAdapter.getMLists();
        for (int i = 0; i < itemLayouts.length; i++) {
            FrameLayout layout = new FrameLayout(mAdapter.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthParams, itemHeight);
            // Row i / 4 and column i % 4 place the cell. With the numbers above and a 60 px top
            // margin, cell 5 lands at top 390 (9 + 321 + 60) and left 272 (9 + 263).
            layoutParams.topMargin = i / 4 * (dividePadding + itemHeight) + itemMarginTop;
            layoutParams.leftMargin = i % 4 * (dividePadding + widthParams);
            layout.setLayoutParams(layoutParams);
            layout.setPadding(itemPadding, itemPadding, itemPadding, 0);
            layout.setBackgroundResource(R.drawable.three_grid_pic_border_bg);
            itemLayouts[i] = layout;
            itemContainer.addView(layout);

            GifImageView image = new GifImageView(mAdapter.getContext());
            // The height equals itemImageHight, so the name band, placed at that top margin,
            // starts right under the image.
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, widthParams - itemPadding * 2);
            image.setLayoutParams(imageParams);
            itemImages[i] = image;
            layout.addView(image);
            if (mLists != null) {
                // Weak references let the adapter reach the image views without keeping them
                // alive.
                mLists.add(new WeakReference<GifImageView>(image));
            }

            TextView name = new TextView(mAdapter.getContext());
            FrameLayout.LayoutParams nameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    itemTextHeight);
            nameParams.topMargin = itemImageHight;
            name.setLayoutParams(nameParams);
            name.setGravity(Gravity.CENTER);
            name.setLines(1);
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            name.setTextColor(mAdapter.getContext().getResources().getColor(R.color.commen_black_text_color_80));
            itemNames[i] = name;
            layout.addView(name);
        }

        // Continuing the example for 8 cells with no container padding: 60 + 2 * 321 = 702, plus
        // one 9 px gap between the two rows, gives 711 px.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // The row count rounds itemCount / 4 up, so a partial row also adds height: 8 cells reserve
        // 2 rows, 6 reserve 2. itemView must already have layout params.
        int contentHeight = itemContainer.getPaddingTop() + itemContainer.getPaddingBottom() + itemMarginTop
                + (itemCount + 3) / 4 * itemHeight;
        params.height = contentHeight + dividePadding * ((itemCount + 3) / 4 - 1);
    }

    @Override
    protected void initItemView(ViewGroup itemView, int type) {

    }

    @Override
    public void onBindView(Object data, final int pos) {
        if (data instanceof RecommendThemeExpression) {
            RecommendThemeExpression model = (RecommendThemeExpression) data;
            List<RecommendThemeExpression.RecommendThemeItem> mItemList = model.getItemList();
            // A null list leaves the cells as the previous bind set them, but the card name and
            // total are still updated.
            if (mItemList != null) {
                // Binds at most min(cells, list size) items. Cells past the list are hidden.
                for (int i = 0; i < itemLayouts.length; i++) {
                    if (i >= mItemList.size()) {
                        itemLayouts[i].setVisibility(View.GONE);
                        continue;
                    }
                    itemLayouts[i].setVisibility(View.VISIBLE);
                    RecommendThemeExpression.RecommendThemeItem item = mItemList.get(i);
                    if (mAdapter.getImageFetcher() != null) {
                        mAdapter.getImageFetcher().loadImage(item.getCoverImage(), itemImages[i], mAdapter.getPause());
                    }
                    itemNames[i].setText(item.getName());
                    final int finalI = i;
                    // A new listener is attached on every bind. It captures the bind-time pos (not
                    // getAdapterPosition) and the cell index, and reports them with code 4098.
                    itemLayouts[i].setOnClickListener(new ThrottledClickListener() {
                        @Override
                        protected void onThrottledClick(View v) {
                            if (mAdapter.getOnComplexItemClickListener() != null) {
                                mAdapter.getOnComplexItemClickListener().onItemClick(pos, 4098,
                                        finalI);
                            }
                        }
                    });
                }
            }
            nameView.setText(model.getName());
            countView.setText(String.valueOf(model.getTotal()));
        }
        // Set even when data is not a RecommendThemeExpression. It reports code 4097 with 0 for
        // the whole card.
        itemContainer.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                if (mAdapter.getOnComplexItemClickListener() != null) {
                    mAdapter.getOnComplexItemClickListener().onItemClick(pos, 4097,
                            0);
                }
            }
        });
    }

}
