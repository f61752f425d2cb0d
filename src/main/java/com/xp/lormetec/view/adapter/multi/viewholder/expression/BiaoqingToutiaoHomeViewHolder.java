/*
 * Renders a headline card: a title row with an optional "more" link above a vertical stack of
 * fixed-height rows, each holding a title text and a GIF image. bindData sizes the card from the
 * row count, then places the rows in a FrameLayout by top margin. It reuses row views cached in
 * itemViews and inflates and registers new ones only when a list is longer than any bound before.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.expression;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BiaoqingToutiaoHomeInfo;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 表情头条的 ItemView
 */
public class BiaoqingToutiaoHomeViewHolder extends BaseExpViewHolder {

	/**
	 * Row views grow with the longest list seen and are never removed; cached view i is reused for
	 * row i.
	 */
	private List<View> itemViews = new ArrayList<View>(5);
	private int itemHeight;

	public BiaoqingToutiaoHomeViewHolder(NormalMultiTypeAdapter adapter,
			ViewGroup parent, int layoutId) {
		super(adapter, parent, layoutId);
		this.setGroupType(0);
		// 52 dp per row converted to pixels; bindData declares a local itemHeight that shadows
		// this field.
		itemHeight = DensityUtils.dip2px(adapter.getContext(), 52.0F);
	}

	/**
	 * creagte is true only for a newly inflated row, so the scale type, draw mode and GIF
	 * registration are applied once per view.
	 */
	private void bindInnerItem(View convertView, BiaoqingToutiaoHomeInfo.BiaoqingToutiaoInfo info,
			boolean creagte) {
		TextView content = (TextView) convertView
				.findViewById(R.id.tv_bq_toutiao_title);
		GifImageView image = (GifImageView) convertView
				.findViewById(R.id.iv_bq_toutiao);
		if (creagte) {
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setDrawMovieType(1);
			if (adapter.getGifViews() != null) {
				adapter.getGifViews().add(
						new WeakReference<GifImageView>(image));
			}
		}
		content.setText(info.getTitle());
		if (adapter.getImageCache() != null) {
			adapter.getImageCache().loadImage(info.getImageUrl(), image,
					ImageView.ScaleType.CENTER_CROP, 0, 0, adapter.getFlag());
		}
		// The listener is replaced on each bind so the click targets the current entry.
		convertView
				.setOnClickListener(new ToutiaoInfoClickListener(this, info));
	}

	@Override
	public void bindData(Object data, int position) {
		super.bindData(data, position);
		final BiaoqingToutiaoHomeInfo info = (BiaoqingToutiaoHomeInfo) data;
		Context context = adapter.getContext();

		// For example, 3 rows at 104 px each gives 312 px, and a null list gives 0, which
		// collapses the content area.
		final int innerItemHeight = itemHeight
				* ((info.getToutiaoList() == null) ? 0 : info.getToutiaoList().size());
		// Card height is the divider plus the second-title height plus the rows; this local is not
		// the per-row field.
		int itemHeight = context.getResources().getDimensionPixelSize(
				R.dimen.exp_divide_height)
				+ context.getResources().getDimensionPixelSize(
						R.dimen.exp_second_title_height) + innerItemHeight;
		LinearLayout ll = (LinearLayout) itemView.findViewById(R.id.ll_item);
		if (ll.getLayoutParams().height != itemHeight) {
			ll.getLayoutParams().height = itemHeight;
		}

		if (itemLayout.getLayoutParams().height != itemHeight) {
			itemLayout.getLayoutParams().height = itemHeight;
		}

		if (contentLayout.getLayoutParams().height != innerItemHeight) {
			contentLayout.getLayoutParams().height = innerItemHeight;
		}
		titleView.setText(info.getTitle());
		if (info.hasMore()) {
			moreView.setVisibility(View.VISIBLE);
			titleLayout.setOnClickListener(new ToutiaoHomeClickListener(this, info));
		} else {
			moreView.setVisibility(View.GONE);
			titleLayout.setOnClickListener(null);
		}
		List<BiaoqingToutiaoHomeInfo.BiaoqingToutiaoInfo> infoList = info.getToutiaoList();
		if (infoList != null) {
			// Cached rows are detached first, because Android refuses to add a view that still has
			// a parent.
			contentLayout.removeAllViews();
			for (int i = 0; i < infoList.size(); i++) {
				View convertView;
				if (itemViews != null && itemViews.size() > i) {
					convertView = itemViews.get(i);
					bindInnerItem(convertView, infoList.get(i), false);
				} else {
					convertView = LayoutInflater.from(adapter.getContext())
							.inflate(R.layout.layout_bq_toutiao_home_item_in_item, contentLayout, false);
					itemViews.add(convertView);
					bindInnerItem(convertView, infoList.get(i), true);
				}
				FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) convertView
						.getLayoutParams();
				// this.itemHeight is the per-row field, so with 104 px rows row 2 starts at 208
				// px.
				lp.setMargins(0, this.itemHeight * i, 0, 0);
				contentLayout.addView(convertView);
			}
		}
	};

	@Override
	protected String getImageUrl(Object data, int position) {
		if (data instanceof BiaoqingToutiaoHomeInfo) {
			List<BiaoqingToutiaoHomeInfo.BiaoqingToutiaoInfo> infoList = ((BiaoqingToutiaoHomeInfo) data)
					.getToutiaoList();
			// Here position indexes the headline list; an out-of-range index or another data type
			// yields null.
			if (infoList != null && position < infoList.size()) {
				return infoList.get(position).getImageUrl();
			}
		}
		return null;
	}

}
