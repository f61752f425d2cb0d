/*
 * Shared sizing for a four-column package grid. initItemView takes the parent frame as the cell
 * and gives it full-width, 4:3-tall layout params and a default background. Subclasses call it
 * first, then add their own children and click handling.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.mine;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.utils.ViewUtils;

/**
 * 基类：我的界面表情制作中表情包列表项布局
 */
public class BaseCreateExpViewHolder extends BaseNormalViewHolder<Object> {
	
	/** 单元格高度 */
	protected int itemHeight;
	/** 单元格宽度 */
	protected int cellWidth;
	/** 单元格布局 */
	protected FrameLayout itemLayout;
	/** 布局参数 */
	protected RecyclerView.LayoutParams itemLayoutParams;
	
	public BaseCreateExpViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int itemType) {
		super(adapter, parent, itemType);
	}

	@Override
	protected void initItemView(ViewGroup parent, int itemType) {
		itemHeight = ViewUtils.getThreeGridItemWidth(mAdapter.getContext());
		// 四列，减去两侧边距和三个间隔
		cellWidth = (ScreenUtils.screenWidth - DensityUtils.dp2px(12 * 4) - DensityUtils.dp2px(4.0F) * 3) / 4;
		// Height is four thirds of the width. For example, on a 1080px screen at density 3 the
		// width is (1080 - 144 - 36) / 4 = 225 and the height is 225 * 4 / 3 = 300, with integer
		// division flooring each step.
		itemHeight = cellWidth * 4 / 3;
		itemLayoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
		// The parent must be a FrameLayout or this cast throws; it becomes the cell's root, which
		// subclasses add children to.
		itemLayout = (FrameLayout)parent;
		itemLayout.setLayoutParams(itemLayoutParams);
		itemLayout.setBackgroundResource(R.drawable.make_fun_bg_2_normal);
	}

	@Override
	public void onBindView(Object item, int position) {
		
	}

}
