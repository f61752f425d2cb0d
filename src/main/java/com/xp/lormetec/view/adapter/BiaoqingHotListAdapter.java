/*
 * Shows hot picture categories, one row per HotPicCategory: a title, a "more" area, a share button
 * and a grid of up to six GIF slots in three columns and two rows. The constructor derives one
 * slot size and one shared row height from the screen width and dimension resources. bindCategory
 * then sizes and positions each slot by hand and asks imageCache to load the pictures, passing the
 * pauseFlag set through setPauseFlag. When a list was given to setGifViewRefs, each created
 * GifImageView is added to it, weakly referenced.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.HotPicCategory;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.view.adapter.abs.BaseRecyclerViewAdapter;
import com.xp.lormetec.view.adapter.abs.OnItemClickListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.lormetec.apt.service.imageloader.view.GifImageView;

public class BiaoqingHotListAdapter extends BaseRecyclerViewAdapter<HotPicCategory> {
	private FrameLayout.LayoutParams itemLayoutParams;
	private int mItemSize;
	/**
	 * Package-private so HotListViewHolder can reach it; it receives share clicks, while "more"
	 * clicks go to the base clickListener.
	 */
	OnItemClickListener itemClickListener;
	private int verticalMargin;
	private List<WeakReference<GifImageView>> gifViewRefs;
	private AtomicBoolean pauseFlag = new AtomicBoolean(false);
	
	public BiaoqingHotListAdapter(Context context) {
		super(context);
		int fenge = context.getResources().getDimensionPixelSize(R.dimen.biaoqing_fenge_height);
		int moreHeight = context.getResources().getDimensionPixelSize(R.dimen.biaoqing_hot_item_title_height);
		int horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.biaoqing_grid_left_right_margin);
		verticalMargin = context.getResources().getDimensionPixelSize(R.dimen.biaoqing_grid_top_bottom_margin);
		// three pictures per row
		mItemSize = (ScreenUtils.screenWidth - horizontalMargin * 2 - verticalMargin * 2) / 3;
		// Example: screenWidth 1080, horizontalMargin 30 and verticalMargin 15 give mItemSize
		// (1080 - 60 - 30) / 3 = 330, and with fenge 10 and moreHeight 40 the row height is 10 +
		// 40 + 660 + 30 = 740. Columns are separated by verticalMargin, so three slots plus two
		// gaps fill the width left after the side margins.
		int height = fenge + moreHeight + mItemSize * 2 + verticalMargin * 2;
		// One LayoutParams object is shared by the picture container of every row.
		itemLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
	}

	@Override
	public void release() {
		super.release();
	}
	
	public void setItemClickListener(OnItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		DebugLog.log("BiaoqingHotListAdapter", "onCreateViewHolder position = " + arg1);
		View itemView = View.inflate(context, R.layout.view_biaoqing_hot_item, null);
		HotListViewHolder holder = new HotListViewHolder(itemView);
		// Views are only recorded if setGifViewRefs was called before the holder is created.
		if(gifViewRefs != null){
			for (int i = 0; i < holder.gifViews.length; i++) {
				gifViewRefs.add(new WeakReference<GifImageView>(holder.gifViews[i]));
			}
		}
		return holder;
	}
	
	public void setGifViewRefs(List<WeakReference<GifImageView>> gifViewRefs){
		this.gifViewRefs = gifViewRefs;
	}

	@Override
	public void onBindViewHolder(ViewHolder arg0, int arg1) {
		DebugLog.log("BiaoqingHotListAdapter", "onBindViewHolder position = " + arg1);
		bindCategory(arg0, arg1);
	}
	
	private void bindCategory(ViewHolder viewHolder, int position) {
		HotListViewHolder hotlistHolder = (HotListViewHolder) viewHolder;
		HotPicCategory category = dataList.get(position);
		hotlistHolder.titleView.setText(category.getTitle());
		int childCount = category.getPicList().size();
		// Before the first layout pass getHeight() returns 0, so a newly created container always
		// gets the shared params here.
		if(hotlistHolder.picContainer.getHeight() != itemLayoutParams.height) hotlistHolder.picContainer.setLayoutParams(itemLayoutParams);
		// Pictures beyond the six slots are ignored.
		for (int i = 0; i < childCount && i < hotlistHolder.gifViews.length; i++) {
			View containerLayout = (View)(hotlistHolder.gifViews[i].getParent());
			// Undoes the INVISIBLE set by the second loop when this holder last showed a shorter
			// list.
			if(containerLayout.getVisibility() == View.INVISIBLE) containerLayout.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) hotlistHolder.gifViews[i].getLayoutParams();
			if(layoutParams.height != mItemSize) layoutParams.height = mItemSize;
			if(layoutParams.width != mItemSize) layoutParams.width = mItemSize;
			// Slot i sits at column i % 3 and row i / 3; for i = 4 with the example sizes, both
			// margins come to (330 + 15) * 1 = 345.
			int leftMargin = (mItemSize + verticalMargin) * (i % 3);
			if(layoutParams.leftMargin != leftMargin) layoutParams.leftMargin = leftMargin;
			int topMargin  = (mItemSize + verticalMargin) * (i / 3);
			if(layoutParams.topMargin != topMargin) layoutParams.topMargin = topMargin;
			hotlistHolder.gifViews[i].setOnClickListener(new ItemClickListener(this, viewHolder, i, hotlistHolder));
			// A null picture entry leaves the slot visible and clickable, but its image is cleared
			// and no image is loaded into it.
			if(category.getPicList().get(i) == null) hotlistHolder.gifViews[i].setImageDrawable(null);
			if(imageCache == null || category.getPicList().get(i) == null) continue;
			imageCache.loadImage(category.getPicList().get(i).getUrl(), hotlistHolder.gifViews[i],
					ImageView.ScaleType.FIT_CENTER, mItemSize, mItemSize, pauseFlag);
		}
		// Unused slots become INVISIBLE rather than GONE, so they still take space; with four
		// pictures, slots 4 and 5 are hidden.
		for (int i = childCount; i < hotlistHolder.gifViews.length; i++) {
			View containerLayout = (View)(hotlistHolder.gifViews[i].getParent());
			containerLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	class HotListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		public View dividerView;
		public GifImageView[] gifViews = new GifImageView[6];
		public TextView titleView;
		public RelativeLayout moreLayout;
		public FrameLayout picContainer;
		public ImageView shareButton;
		
		public HotListViewHolder(View itemView) {
			super(itemView);
			dividerView = itemView.findViewById(R.id.view_fengge);
			gifViews[0] = (GifImageView) itemView.findViewById(R.id.giv_biaoqing_0);
			gifViews[1] = (GifImageView) itemView.findViewById(R.id.giv_biaoqing_1);
			gifViews[2] = (GifImageView) itemView.findViewById(R.id.giv_biaoqing_2);
			gifViews[3] = (GifImageView) itemView.findViewById(R.id.giv_biaoqing_3);
			gifViews[4] = (GifImageView) itemView.findViewById(R.id.giv_biaoqing_4);
			gifViews[5] = (GifImageView) itemView.findViewById(R.id.giv_biaoqing_5);
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			moreLayout = (RelativeLayout) itemView.findViewById(R.id.rl_more);
			moreLayout.setOnClickListener(this);
			picContainer = (FrameLayout) itemView.findViewById(R.id.fl_all);
			shareButton = (ImageView) itemView.findViewById(R.id.iv_share);
			shareButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// "More" goes to clickListener with the more layout. Share goes to
			// itemClickListener with the value 256 and no view.
			if(v == moreLayout){
				if(clickListener != null){
					clickListener.onItemClick(getPosition(), moreLayout);
				}
			} else if(v == shareButton){
				if(itemClickListener != null){
					itemClickListener.onItemClick(getPosition(), 256, null);
				}
			}
		}
	}
	
	/**
	 * The same AtomicBoolean instance is passed to each loadImage call, so a change here is seen
	 * by all of them.
	 */
	public void setPauseFlag(boolean pause){
		pauseFlag.set(pause);
	}
}
