/*
 * Grid cell for one expression package. After the base sizing it lays out a square cover at the
 * top and a single-line, centred name beneath it, and on bind it fills both from an
 * ExpPackageInfo. Taps go to the adapter's complex item listener with type code 3.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.mine;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.DensityUtils;

/**
 * 我的界面表情制作中表情包列表项布局
 */
public class CreateExpViewHolder extends BaseCreateExpViewHolder {
	
	/** 封面 */
	private GifImageView coverView;
	/** 名称 */
	private TextView nameView;
	
	public CreateExpViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int itemType) {
		super(adapter, parent, itemType);
	}

	@Override
	protected void initItemView(ViewGroup parent, int itemType) {
		super.initItemView(parent, itemType);
		itemLayout.setBackgroundResource(R.drawable.make_fun_bg_2);
		int padding = DensityUtils.dp2px(8.0F);
		// Bottom padding is zero so the name row can run down to the cell's bottom edge.
		itemLayout.setPadding(padding, padding, padding, 0);
		coverView = new GifImageView(mAdapter.getContext());
		// The square cover fills the width inside the side padding: with cellWidth 225 and 8dp =
		// 24px, it is 225 - 48 = 177px.
		int imageWidth = cellWidth - padding * 2;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageWidth);
		coverView.setLayoutParams(layoutParams);
		itemLayout.addView(coverView);
		
		nameView = new TextView(mAdapter.getContext());
		// The name row takes the height left below the top padding and the cover, for example 300
		// - 24 - 177 = 99px.
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight - padding - imageWidth);
		// Both children sit in the same frame, so this top margin is what places the name below
		// the cover instead of over it.
		layoutParams.topMargin = imageWidth;
		nameView.setLayoutParams(layoutParams);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		nameView.setTextColor(Color.parseColor("#3c3832"));
		nameView.setSingleLine(true);
		nameView.setEllipsize(TextUtils.TruncateAt.END);
		nameView.setGravity(Gravity.CENTER);
		itemLayout.addView(nameView);
		
		itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != mAdapter.getOnComplexItemClickListener())
				{
					mAdapter.getOnComplexItemClickListener().onItemClick(getAdapterPosition(), 3, 0);
				}
			}
		});
	}

	@Override
	public void onBindView(Object item, int position) {
		// Items of any other type leave the cell exactly as it was.
		if (item instanceof ExpPackageInfo)
		{
			ExpPackageInfo info =  (ExpPackageInfo)item;
			nameView.setText(info.getName());
			
			// Without an image fetcher the cover keeps whatever it showed before, which on a
			// recycled cell is the previous item's image.
			if (null != mAdapter.getImageFetcher())
			{
				if (StringUtils.isEmpty(info.getCoverUrl()))
				{
					coverView.setImageResource(R.drawable.exp_cover_default);
				}
				else
				{
					mAdapter.getImageFetcher().loadImage(info.getCoverUrl(), coverView, mAdapter.getPause());
				}
			}
		}
	}

}
