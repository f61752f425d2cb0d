/*
 * Builds the trailing "add" cell of the package grid on top of the shared cell sizing. It swaps in
 * its own background, centres a 32dp icon inside the frame and forwards taps to the adapter's
 * complex item listener.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.mine;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.utils.DensityUtils;

/**
 * 我的界面表情制作中表情包列表新加表情布局
 */
public class AddCreateExpViewHolder extends BaseCreateExpViewHolder {
	
	public AddCreateExpViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int itemType) {
		super(adapter, parent, itemType);
	}

	@Override
	protected void initItemView(ViewGroup parent, int itemType) {
		super.initItemView(parent, itemType);
		itemLayout.setBackgroundResource(R.drawable.make_fun_bg_1);
		View addView = new View(mAdapter.getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(32.0F), DensityUtils.dp2px(32.0F));
		layoutParams.gravity = Gravity.CENTER;
		addView.setLayoutParams(layoutParams);
		addView.setBackgroundResource(R.drawable.mine_add_exp_icon);
		itemLayout.addView(addView);
		
		itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != mAdapter.getOnComplexItemClickListener())
				{
					// Type code 2 marks the add cell, while the package cell reports 3. The third
					// argument is always 0 here.
					mAdapter.getOnComplexItemClickListener().onItemClick(getAdapterPosition(), 2, 0);
				}
			}
		});
	}

}
