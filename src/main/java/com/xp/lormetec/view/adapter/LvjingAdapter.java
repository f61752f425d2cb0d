/*
 * Shows local picture entries as a list of cells, each with an icon and a name, inflated from a
 * layout. Bind sets the icon from getIconRes as a background, the name in white, and one of two
 * colour resources on the cell root depending on whether its position equals mPosition. Taps on
 * the cell pass the position and the tapped root to the base class listener.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.local.data.pic.LocalPicData;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;

public class LvjingAdapter extends BaseRecyclerViewAdapter<LocalPicData> {
	
	public LvjingAdapter(Context context) {
		super(context);
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		DebugLog.info("LvjingAdapter", "onBindViewHolder position = " + position);
		this.bindItem(holder, position);
	}

	private void bindItem(RecyclerView.ViewHolder holder, int position) {
		final LocalPicData picData = mDataList.get(position);
		LvjingViewHolder lvjingHolder = (LvjingViewHolder) holder;
		// The icon is set as the background drawable, not as the image source.
		lvjingHolder.image.setBackgroundResource(picData.getIconRes());
		// Both branches set a colour, so a recycled cell never keeps the other state's background.
		if(position == mPosition) {
			lvjingHolder.root.setBackgroundResource(R.color.global_selected_yellow_color);
		} else {
			lvjingHolder.root.setBackgroundResource(R.color.lvjing_selected_tv_bg_normal);
		}
		lvjingHolder.nameView.setTextColor(Color.WHITE);
		lvjingHolder.nameView.setText(picData.getName());
	}
	
	@Override
	public void clear() {
		super.clear();
	}

	
	class LvjingViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		public FrameLayout root;
		public GifImageView image;
		public TextView nameView;

		public LvjingViewHolder(View itemView) {
			super(itemView);
			// The inflated layout's root must be a FrameLayout, or this cast fails.
			root = (FrameLayout) itemView;
			root.setOnClickListener(this);
			image = (GifImageView) root.findViewById(R.id.giv_lvjing);
			nameView = (TextView) root.findViewById(R.id.tv_lvjing_name);
		}

		@Override
		public void onClick(View v) {
			if (onRecyclerViewItemClickListener != null) {
				onRecyclerViewItemClickListener.onItemClick(getPosition(), v);
			}
		}

	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated without a parent, so the layout root's own layout_ attributes are not turned
		// into LayoutParams.
		View v = View.inflate(mContext, R.layout.view_lvjing_item_layout, null);
		return new LvjingViewHolder(v);
	}
}
