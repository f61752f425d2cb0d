/*
 * Lists second-level category items, each row showing a title, a GIF icon and a divider, with
 * extra bottom padding on chosen rows. setHighlightIndices decides which rows get that padding,
 * setGifViewRefs collects each created icon view weakly, and addItems appends more items to
 * dataList. Binding loads the icon as a square of the item height and hides the divider on the
 * last row.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.CategoryItem;
import com.xp.lormetec.view.adapter.abs.BaseRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.lormetec.apt.service.imageloader.view.GifImageView;

public class BiaoqingSecondCategoryItemAdapter extends BaseRecyclerViewAdapter<CategoryItem> {
	private int bottomPadding;
	private int itemHeight;
	private int[] highlightIndices;
	private List<WeakReference<GifImageView>> gifViewRefs;

	public BiaoqingSecondCategoryItemAdapter(Context context) {
		super(context);
		bottomPadding = context.getResources().getDimensionPixelSize(R.dimen.biaoqing_class_second_bottom_padding);
		// The first-level row height is reused as the icon load size.
		itemHeight = context.getResources().getDimensionPixelSize(R.dimen.biaoqing_class_first_item_height);
	}

	@Override
	public void release() {
		super.release();
	}
	
	public void setGifViewRefs(List<WeakReference<GifImageView>> refs){
		this.gifViewRefs = refs;
	}
	
	// the given indices are 1-based, stored as 0-based positions
	public void setHighlightIndices(int[] indices){
		// Example: indices {1, 3} become {0, 2}. The array must not be null, since its length is
		// read directly.
		this.highlightIndices = new int[indices.length];
		for (int i = 0; i < highlightIndices.length; i++) {
			this.highlightIndices[i] = indices[i] - 1;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		View itemView = View.inflate(context, R.layout.view_biaoqing_second_category_item, null);
		SecondCategoryItemViewHolder holder = new SecondCategoryItemViewHolder(itemView);
		if (gifViewRefs != null) {
			gifViewRefs.add(new WeakReference<GifImageView>(holder.iconView));
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder arg0, int arg1) {
		DebugLog.log("BiaoqingSecondCategoryItemAdapter", "onBindViewHolder position = " + arg1);
		bindCategoryItem(arg0, arg1);
	}
	
	private void bindCategoryItem(ViewHolder viewHolder, int position) {
		SecondCategoryItemViewHolder itemViewHolder = (SecondCategoryItemViewHolder) viewHolder;
		CategoryItem item = dataList.get(position);
		itemViewHolder.titleView.setText(item.getTitle());
		if (imageCache != null) {
			imageCache.loadImage(item.getIconUrl(), itemViewHolder.iconView, ImageView.ScaleType.FIT_CENTER, itemHeight, itemHeight);
		}
		// Compares the holder's own position with the last index, so only the final row loses its
		// divider, and every other row has it shown again.
		if (itemViewHolder.getPosition() == dataList.size() - 1) {
			itemViewHolder.dividerView.setVisibility(View.GONE);
		} else {
			itemViewHolder.dividerView.setVisibility(View.VISIBLE);
		}
		// With no indices set, padding is left as the recycled view had it.
		if (highlightIndices != null) {
			int i = 0;
			// Example with {0, 2}: position 2 matches at i = 1, keeps or sets bottomPadding and
			// breaks with i < 2; position 1 runs i up to 2, and the check below then clears the
			// padding.
			for (; i < highlightIndices.length; i++) {
				if (position != highlightIndices[i])
					continue;
				if (itemViewHolder.contentLayout.getPaddingBottom() != bottomPadding) {
					itemViewHolder.contentLayout.setPadding(0, 0, 0, bottomPadding);
				}
				break;
			}
			if (i >= highlightIndices.length && itemViewHolder.contentLayout.getPaddingBottom() != 0) {
				itemViewHolder.contentLayout.setPadding(0, 0, 0, 0);
			}
		}
	}
	
	class SecondCategoryItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		public LinearLayout contentLayout;
		public RelativeLayout itemLayout;
		public GifImageView iconView;
		public TextView titleView;
		public View dividerView;
		
		public SecondCategoryItemViewHolder(View itemView) {
			super(itemView);
			contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_all);
			itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_all);
			iconView = (GifImageView) itemView.findViewById(R.id.giv_icon);
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			itemView.setOnClickListener(this);
			dividerView = itemView.findViewById(R.id.view_fenge);
		}

		@Override
		public void onClick(View v) {
			if (clickListener != null) {
				// The icon view is passed as the clicked view, though the whole row listens for
				// taps.
				clickListener.onItemClick(getPosition(), iconView);
			}
		}

	}

	/** Adds the items after the current ones and shows them. */
	public void addItems(List<? extends CategoryItem> items) {
		// The items are copied into a new list first, and notifyInserted runs only when addAll
		// reports a change.
		if (items != null && addAll(new ArrayList<CategoryItem>(items))) {
			notifyInserted();
		}
	}
}
