/*
 * Lays out a theme's expressions as a four-column grid in an expression list row. initGridSize
 * computes the column width and row height from the screen width and dimension resources, and does
 * this only once per holder. bindThemeItems then sizes the row. For every item it builds a
 * background view, a gif view, a name label and a hidden new badge, each placed by margins inside
 * itemsLayout and stored in the inherited per-item arrays.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.expression;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.ScreenUtils;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;

import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifImageView;

public class VecThemeExpViewHolder extends ThemeExpViewHolder {

	private final String tag = "VecThemeExpViewHolder";

	/**
	 * Zero until initGridSize has run; it guards the block so the sizes are computed only once per
	 * holder.
	 */
	private int itemWidth;

	private int gridLeft;

	private int gridSpace;

	private int nameBottom;

	private int nameHeight;

	private GradientDrawable borderDrawable;

	/**
	 * @param multiTypeAdapter
	 * @param parent
	 * @param layoutId
	 * @param count
	 *            item显示的个数
	 */
	public VecThemeExpViewHolder(NormalMultiTypeAdapter multiTypeAdapter, ViewGroup parent, int layoutId, int count) {
		super(multiTypeAdapter, parent, layoutId, count, false);
		// The message is built only when DebugLog.isDebug() is true; otherwise an empty string is
		// passed.
		DebugLog.d(tag, DebugLog.isDebug() ? tag + ":count=" + count + ",hasDetails=" + hasDetails + ",viewType=" + layoutId : "");
	}

	@Override
	protected void initGridSize() {
		super.initGridSize();
		// Replaces the column count set by the base class, and does so again on every call.
		columnCount = 4;
		if (itemWidth == 0) {
			Context context = adapter.getContext();
			gridLeft = context.getResources().getDimensionPixelSize(R.dimen.classify_grid_left);
			gridSpace = context.getResources().getDimensionPixelSize(R.dimen.classify_grid_space_size);
			// Example: a 1080 px screen with gridLeft 30 and gridSpace 20 gives (1080 - 60 - 60) /
			// 4 = 240 px per column; integer division drops any remainder.
			itemWidth = (ScreenUtils.screenWidth - gridLeft * 2 - gridSpace * (columnCount - 1)) / columnCount;
			nameBottom = context.getResources().getDimensionPixelSize(R.dimen.classiy_name_bottom);
			nameHeight = context.getResources().getDimensionPixelSize(R.dimen.classiy_name_height);
			// A row is the square image plus the name label and its bottom gap.
			rowHeight = itemWidth + nameHeight + nameBottom;
		}
	}

	@Override
	protected void bindThemeItems(int dataSize, Context context) {
		initGridSize();
		// 只计算完整的行，不补齐
		int size = dataSize / columnCount;
		int gridHeight = rowHeight * size;
		int height = context.getResources().getDimensionPixelSize(R.dimen.exp_divide_height) + context.getResources().getDimensionPixelSize(R.dimen.exp_second_title_height)
				+ context.getResources().getDimensionPixelSize(R.dimen.exp_theme_image_margin_top) + gridHeight;
		LinearLayout llItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
		if (llItem.getLayoutParams().height != height)
			llItem.getLayoutParams().height = height;
		if (contentLayout.getLayoutParams().height != height)
			contentLayout.getLayoutParams().height = height;
		itemsLayout.getLayoutParams().height = gridHeight;
		// Item i goes to column i % 4 and row i / 4. For example, item 5 is in column 1, row 1,
		// with left margin gridLeft + itemWidth + gridSpace and top margin rowHeight.
		for (int i = 0; i < dataSize; i++) {
			View contentView = new View(context);
			contentView.setBackgroundResource(R.drawable.square_item_bg);
			FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(itemWidth, rowHeight);
			vlp.leftMargin = gridLeft + (i % columnCount) * (itemWidth + gridSpace);
			vlp.topMargin = (i / columnCount) * rowHeight;
			itemsLayout.addView(contentView, vlp);
			// The arrays are indexed by item position, so each must have at least dataSize slots.
			itemBgViews[i] = contentView;
			GifImageView gif = new GifImageView(context);
			// The first gif gets the border background from the resource; later gifs in this
			// holder share that same drawable instance.
			if (borderDrawable == null) {
				gif.setBackgroundResource(R.drawable.expression_selected_image_bg_border);
				borderDrawable = (GradientDrawable) gif.getBackground();
			} else {
				gif.setBackgroundDrawable(borderDrawable);
			}
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(itemWidth, itemWidth);
			lp.leftMargin = gridLeft + (i % columnCount) * (itemWidth + gridSpace);
			lp.topMargin = (i / columnCount) * rowHeight;
			itemsLayout.addView(gif, lp);
			if (adapter != null && adapter.getGifViews() != null)
				adapter.getGifViews().add(new WeakReference<GifImageView>(gif));
			gifImages[i] = gif;
			// 表情名称
			TextView name = new TextView(context);
			FrameLayout.LayoutParams n = new FrameLayout.LayoutParams(itemWidth, nameHeight);
			// The name sits directly under the square image in the same cell.
			n.topMargin = itemWidth + (i / columnCount) * rowHeight;
			n.leftMargin = lp.leftMargin;
			name.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
			name.setTextColor(nameTextColor);
			name.setSingleLine(true);
			name.setEllipsize(TextUtils.TruncateAt.END);
			name.setGravity(Gravity.CENTER);
			itemsLayout.addView(name, n);
			nameViews[i] = name;
			// 表情新标识
			View newIcon = new View(context);
			// The badge overlaps the image's top-left corner and starts hidden.
			FrameLayout.LayoutParams newLp = new FrameLayout.LayoutParams(newIconSize, newIconSize);
			newLp.leftMargin = lp.leftMargin;
			newLp.topMargin = lp.topMargin;
			newIcon.setBackgroundResource(R.drawable.exp_new_theme);
			newIcon.setVisibility(View.GONE);
			itemsLayout.addView(newIcon, newLp);
			newIconViews[i] = newIcon;
		}
	}

}
