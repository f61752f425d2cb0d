/*
 * Shows image parameter entries as a horizontal list of fixed-width cells, each built in code as a
 * padded layout holding one image view. Bind sets the image from the item's startX and marks the
 * cell selected when its position equals mPosition. Taps on the cell pass the position and the
 * image view to the base class listener.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.local.data.pic.ImageParams;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;

public class HeadPicAdapter extends BaseRecyclerViewAdapter<ImageParams> {

	public HeadPicAdapter(Context context) {
		super(context);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		DebugLog.info("HeadPicAdapter", "onBindViewHolder position = " + position);
		this.bindItem(holder, position);
	}

	private void bindItem(RecyclerView.ViewHolder holder, int position) {
		final ImageParams imageParams = mDataList.get(position);
		HeadPicViewHolder picHolder = (HeadPicViewHolder) holder;
		// startX is passed to setImageResource, so it must hold a drawable resource id.
		picHolder.image.setImageResource(imageParams.startX);
		// The selected state is set in both branches so a recycled cell never keeps an old
		// selection.
		if (position == mPosition) {
			picHolder.root.setSelected(true);
		} else {
			picHolder.root.setSelected(false);
		}
	}

	class HeadPicViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		public RelativeLayout root;
		public GifImageView image;

		public HeadPicViewHolder(View itemView) {
			super(itemView);
			// The holder expects a RelativeLayout root whose first child is the image view, as
			// built in onCreateViewHolder.
			root = (RelativeLayout) itemView;
			root.setOnClickListener(this);
			image = (GifImageView) root.getChildAt(0);
		}

		@Override
		public void onClick(View v) {
			if (onRecyclerViewItemClickListener != null) {
				onRecyclerViewItemClickListener.onItemClick(getPosition(),
						image);
			}
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RelativeLayout root = new RelativeLayout(mContext);
		int itemWidth = mContext.getResources().getDimensionPixelSize(
				R.dimen.make_pic_camera_head_list_item_width);
		// -1 is MATCH_PARENT, so each cell spans the list's full height.
		root.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, -1));
		root.setBackgroundResource(R.drawable.camear_head_bg);
		int padding = mContext.getResources().getDimensionPixelSize(
				R.dimen.make_pic_select_head_padding);
		// Equal padding on all sides insets the image inside the root's background.
		root.setPadding(padding, padding, padding, padding);
		GifImageView image = new GifImageView(mContext);
		image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		root.addView(image);
		return new HeadPicViewHolder(root);
	}
}
