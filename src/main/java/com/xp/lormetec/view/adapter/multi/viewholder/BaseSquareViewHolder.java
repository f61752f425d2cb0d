/*
 * Base class for square feed view holders that belong to a SquareMultiTypeAdapter. It declares the
 * abstract full bind and provides empty hooks for payload binds, attach and pre-bind.
 * computeItemHeight sizes and styles a divider view above an item from the adapter's hot item
 * state and height fields. It returns the height it chose, so subclasses can add it to their own
 * measured total.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ShareToFanseSquare;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;

public abstract class BaseSquareViewHolder<T> extends RecyclerView.ViewHolder {
	protected SquareMultiTypeAdapter adapter;

	public BaseSquareViewHolder(SquareMultiTypeAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
	}

	public abstract void bind(T item, int position);

	public void bindPayload(T item, int positon, String payload) {

	}

	/**
	 * Picks the divider height in three cases. The first row, ShareToFanseSquare items and the row
	 * right after a recommend_user_item_layout row get zero. The hot item at the hot position gets
	 * refreshHeight with a clickable refresh background. All others get normalHeight with the
	 * plain divider color and are not clickable. With a null adapter or info it returns 0 without
	 * touching the view.
	 */
	protected int computeItemHeight(SquareInfo info, int position, View viewForHeight) {
		int height = 0;
		boolean hasTab = false;
		if (adapter == null || info == null) {
			return height;
		}
		DebugLog.d("BaseSquareViewHolder", DebugLog.isEnabled() ? "info = " + info.getClass().getName() : "");
		if (position == 0 || info instanceof ShareToFanseSquare) {
			viewForHeight.getLayoutParams().height = 0;
			height = 0;
		} else if (position - 1 >= 0 && R.layout.recommend_user_item_layout == adapter.getItemViewType(position - 1)) {
			viewForHeight.getLayoutParams().height = 0;
			height = 0;
		} else {
			// All three tests must pass, so the hot item id shown at any other position still gets
			// the normal divider.
			if (adapter.hotSquareId != null && info.getId() == adapter.hotSquareId && position == adapter.getHotPosition()) {
				if (viewForHeight.getLayoutParams().height != adapter.refreshHeight) {
					viewForHeight.getLayoutParams().height = adapter.refreshHeight;
				}
				// The background reflects whether the hot refresh is currently running.
				if (adapter.isHotRefreshing()) {
					viewForHeight.setBackgroundResource(R.drawable.square_hot_refresh_bg);
				} else {
					viewForHeight.setBackgroundResource(R.drawable.square_hot_unrefresh_bg);
				}
				height = adapter.refreshHeight;
				hasTab = true;
				viewForHeight.setEnabled(true);
			}
			if (!hasTab) {
				viewForHeight.setEnabled(false);
				if (viewForHeight.getHeight() != adapter.normalHeight) {
					viewForHeight.getLayoutParams().height = adapter.normalHeight;
				}
				height = adapter.normalHeight;
				viewForHeight.setBackgroundResource(R.color.square_info_fengge_color);
			}
		}
		DebugLog.d("BaseSquareViewHolder", DebugLog.isEnabled() ? "height = " + height + ", position = " + position : "");
		return height;
	}

	public void onHolderAttach(RecyclerView.ViewHolder holder, int position) {

	}

	public void prepareBind(RecyclerView.ViewHolder holder, int position) {

	}
}
