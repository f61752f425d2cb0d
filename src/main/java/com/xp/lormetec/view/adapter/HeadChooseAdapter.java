/*
 * Lists image entries as a grid of head pictures mixed with section title rows. onCreateViewHolder
 * and bindItem branch on the same type check, so the holder built for a view type always matches
 * the cast made when binding. Head images are sized to a quarter of the screen minus margins, show
 * a delete badge only for selected video items, and are loaded through the base class loader;
 * title rows choose their icon, edit label and divider from the item's type checks. Both holders
 * report taps to the base class listener with the position and a null view, and removeItem drops
 * an entry and refreshes the whole list.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.database.object.ImageInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Mixed list of head items and title rows. The view type is the model's getType(), split by
 * ImageInfo.isSupportedType.
 */
public class HeadChooseAdapter extends BaseRecyclerViewAdapter<ImageInfo> {

	/**
	 * Square side in pixels for four columns with five margins; e.g. screen 1080 and margin 12
	 * give (1080 - 60) / 4 = 255.
	 */
	private int itemSize;
	/**
	 * When set, each head image view created is added as a weak reference, so the caller can reach
	 * the views without keeping them alive.
	 */
	protected List<WeakReference<GifImageView>> imageRefs;

	public HeadChooseAdapter(Context context) {
		super(context);
		itemSize = (ScreenUtils.screenWidth - mContext.getResources()
				.getDimensionPixelSize(R.dimen.head_margin) * 5) / 4;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		this.bindItem(holder, position);
	}

	@Override
	public int getItemViewType(int position) {
		return mDataList.get(position).getType();
	}

	/**
	 * 删除该头像
	 */
	public void removeItem(int position) {
		// A null list or an out-of-range position removes nothing, yet the list is still notified.
		if (mDataList != null && position >= 0 && position < mDataList.size()) {
			mDataList.remove(position);
		}
		notifyDataSetChanged();
	}

	private class HeadViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		private GifImageView headImage;
		private ImageView deleteButton;

		public HeadViewHolder(View itemView) {
			super(itemView);
			headImage = (GifImageView) itemView.findViewById(R.id.giv_head);
			deleteButton = (ImageView) itemView.findViewById(R.id.giv_delete);
			deleteButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
			headImage.setOnClickListener(this);
			deleteButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// A tap counts on the badge, or on the image while the badge is hidden; while it is
			// visible, image taps are dropped. Both cases pass the same position with a null view,
			// so the listener cannot tell which was tapped.
			if (v == deleteButton
					|| (v == headImage && deleteButton.getVisibility() != View.VISIBLE)) {
				if (onRecyclerViewItemClickListener != null) {
					onRecyclerViewItemClickListener.onItemClick(getPosition(),
							null);
				}
			}
		}
	}

	private class TitleViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		private ImageView iconView;
		private TextView titleView;
		private TextView editView;
		private View dividerView;

		public TitleViewHolder(View itemView) {
			super(itemView);
			iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			editView = (TextView) itemView.findViewById(R.id.tv_edit);
			dividerView = itemView.findViewById(R.id.view_fenge);
			// On a title row only the edit label is clickable.
			editView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (onRecyclerViewItemClickListener != null) {
				onRecyclerViewItemClickListener.onItemClick(getPosition(), null);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (ImageInfo.isSupportedType(viewType)) {
			View v = View.inflate(mContext, R.layout.head_choose_data_item,
					null);
			HeadViewHolder holder = new HeadViewHolder(v);
			// The background colour is set once per holder, at creation, not on each bind.
			holder.headImage.setBackgroundResource(R.color.fragment_letu_peitu_bg);
			if (imageRefs != null) {
				// Registered at creation rather than at bind, so each view is added once however
				// often it is rebound.
				imageRefs.add(new WeakReference<GifImageView>(holder.headImage));
			}
			return holder;
		} else {
			View v = View.inflate(mContext, R.layout.head_choose_title_item,
					null);
			TitleViewHolder holder = new TitleViewHolder(v);
			return holder;
		}
	}

	private void bindItem(RecyclerView.ViewHolder holder, int position) {
    	// Positions outside the list are ignored rather than throwing.
    	if(position < 0 || position >= mDataList.size()) {
    		return;
    	}
		final ImageInfo model = mDataList.get(position);

		// This must match the split in onCreateViewHolder, or the holder cast below fails.
		if (ImageInfo.isSupportedType(model.getType())) {
			HeadViewHolder headHolder = (HeadViewHolder) holder;
			// When the measured width differs from itemSize, the image height is set to itemSize
			// and the badge's left margin to itemSize minus its width; e.g. 255 and a badge 40
			// wide give 215.
			if (headHolder.headImage.getWidth() != itemSize) {
				ViewGroup.LayoutParams lp = headHolder.headImage
						.getLayoutParams();
				lp.height = itemSize;
				FrameLayout.LayoutParams deleteLp = (FrameLayout.LayoutParams) headHolder.deleteButton.getLayoutParams();
				deleteLp.leftMargin = (itemSize - headHolder.deleteButton.getLayoutParams().width);
			}
			if (headHolder.headImage.getHeight() != itemSize) {
				ViewGroup.LayoutParams lp = headHolder.headImage
						.getLayoutParams();
				lp.width = itemSize;
			}
			DebugLog
					.info("HeadChooseAdapter",
							"model.isVideo() = " + model.isVideo()
									+ ", model.isSelected() = "
									+ model.isSelected());
			// Only selected video items show the badge with its delete icon; other head items use
			// INVISIBLE, which keeps the badge's space in the layout.
			if (model.isVideo()) {
				if (model.isSelected()) {
					headHolder.deleteButton.setVisibility(View.VISIBLE);
					headHolder.deleteButton
							.setImageResource(R.drawable.delete_history_head_icon);
				} else {
					headHolder.deleteButton.setVisibility(View.INVISIBLE);
				}
			} else {
				headHolder.deleteButton.setVisibility(View.INVISIBLE);
			}
			if (mImageLoader != null) {
				mImageLoader.loadImage(model.getPath(), headHolder.headImage,
						ImageView.ScaleType.FIT_CENTER);
			}
		} else {
			TitleViewHolder titleHolder = (TitleViewHolder) holder;
			// isType3 and isType5 rows show the history icon, edit label and divider, with type 3
			// using the history_head_edit text and type 5 history_head_edit_finish; all other rows
			// use the recommend icon and remove label and divider with GONE.
			if (model.isType3() || model.isType5()) {
				titleHolder.iconView
						.setBackgroundResource(R.drawable.head_choose_title_history_icon);
				titleHolder.editView.setVisibility(View.VISIBLE);
				titleHolder.dividerView.setVisibility(View.VISIBLE);
				if (model.isType3()) {
					titleHolder.editView.setText(mContext.getResources()
							.getString(R.string.history_head_edit));
				} else {
					titleHolder.editView
							.setText(mContext.getResources().getString(
									R.string.history_head_edit_finish));
				}
			} else {
				titleHolder.iconView
						.setBackgroundResource(R.drawable.head_choose_title_remommand_icon);
				titleHolder.editView.setVisibility(View.GONE);
				titleHolder.dividerView.setVisibility(View.GONE);
			}
			// Title text comes from getOther() for every title row.
			titleHolder.titleView.setText(model.getOther());
		}
	}

	public void setImageRefs(List<WeakReference<GifImageView>> imageRefs) {
		this.imageRefs = imageRefs;
	}

	@Override
	public void clear() {
		super.clear();
	}

}
