/*
 * Shows tag items as a three-column grid of square image cells separated by coloured gaps. Each
 * cell is a frame filled with the divider colour, holding a layout with a white background that
 * holds the image; padding on the frame lets the divider colour show as grid lines. Images are
 * requested through the base class loader together with a shared cancel flag that callers change
 * through setLoadCancelled. Taps go through a throttled listener to the
 * ExpressionItemClickListener set on the adapter, which receives the bound TagItem.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.TagItem;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.widget.view.ThrottledClickListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ExpressionSortAdapter extends BaseRecyclerViewAdapter<TagItem>{
	
	private final String logTag = "ExpressionSortAdapter";
	private ExpressionItemClickListener itemClickListener;
	private int dividerHeight;
	private int dividerColor;
	protected List<WeakReference<GifImageView>> imageRefs;
	private int itemSize;
	
	/**
	 * The same AtomicBoolean instance is passed to each loadImage call, so setLoadCancelled
	 * changes the flag that those requests were given.
	 */
	private AtomicBoolean loadCancelled = new AtomicBoolean(false);
	
	public ExpressionSortAdapter(Context context) {
		super(context);
		dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.gridview_space);
		DebugLog.debug(logTag, DebugLog.isDebug() ? "dividerHeight=" + dividerHeight : "");
		dividerColor = context.getResources().getColor(R.color.gridview_divider_color);
		// Cell side is a third of the screen width in pixels, e.g. 1080 gives 360;
		// ScreenUtils.screenWidth must be set before construction or cells get size 0.
		itemSize = ScreenUtils.screenWidth/3;
	}
	
	public void setItemClickListener(ExpressionItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	public void setImageRefs(List<WeakReference<GifImageView>> imageRefs) {
		this.imageRefs = imageRefs;
	}

	public void setLoadCancelled(boolean loadCancelled) {
		this.loadCancelled.set(loadCancelled);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final TagItem item = mDataList.get(position);
		ExpressionViewHolder vHolder = (ExpressionViewHolder) holder;
		// Without a loader, the cell shows only the background resources set when it was created.
		if(mImageLoader != null) {
			mImageLoader.loadImage(item.getIcon(), vHolder.imageView, ImageView.ScaleType.CENTER_CROP, loadCancelled);
		}
		
		// Every cell gets bottom padding and all but the third column also get right padding, so
		// the frame colour forms the lines; e.g. positions 0 and 1 get right and bottom gaps,
		// position 2 only a bottom gap.
		if(position%3 == 2) {
			vHolder.itemLayout.setPadding(0, 0, 0, dividerHeight);
		} else {
			vHolder.itemLayout.setPadding(0, 0, dividerHeight, dividerHeight);
		}
		// A new listener is set on every bind so the tap delivers the item of the current binding,
		// not one from an earlier use of this recycled holder.
		vHolder.itemView.setOnClickListener(new ThrottledClickListener() {
			
			@Override
			protected void onThrottledClick(View v) {
				if(itemClickListener != null) {
					itemClickListener.onItemChosen(item);
				}
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		FrameLayout itemLayout = new FrameLayout(mContext);
		// Fixed square size, independent of the parent's measurements.
		itemLayout.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
		itemLayout.setBackgroundColor(dividerColor);
		
		LinearLayout itemReader = new LinearLayout(mContext);
		itemReader.setBackgroundResource(R.drawable.square_item_white_bg);
		itemReader.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams itemFlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		itemReader.setLayoutParams(itemFlp);
		itemLayout.addView(itemReader);
		
		GifImageView itemImageView = new GifImageView(mContext);
		itemImageView.setBackgroundResource(R.drawable.square_item_white_bg);
		LinearLayout.LayoutParams llpImageView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		itemReader.addView(itemImageView, llpImageView);
		
		// The holder finds its views by child index, so this nesting of frame, then layout, then
		// image must stay as built.
		return new ExpressionViewHolder(itemLayout);
	}
	
	private static class ExpressionViewHolder extends RecyclerView.ViewHolder {
		
		public FrameLayout itemLayout;
		
		public GifImageView imageView;

		public ExpressionViewHolder(View itemView) {
			super(itemView);
			itemLayout = (FrameLayout) itemView;
			ViewGroup tempLayout = (ViewGroup) itemLayout.getChildAt(0);
			imageView = (GifImageView) tempLayout.getChildAt(0);
		}
		
	}
	
	public interface ExpressionItemClickListener {
		void onItemChosen(TagItem item);
	}

}
