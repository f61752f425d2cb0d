/*
 * Builds a category row: a title over a grid of square GIF cells, four per row and `line` rows
 * deep. The constructor computes the cell size, sets the row height by layout variant and creates
 * the grid cells once. bindData then refills them with preview images or empty bordered cells and
 * makes the whole item open the category.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.expression;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BiaoqingSecondCategory;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.logging.DebugLog;
import com.xp.lormetec.utils.ScreenUtils;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 表情库分类行：推荐分类、主题
 */
public class ExpSubSortHolder extends BaseExpViewHolder{
	
	/**
	 * The cell-size formula and the row and column math in createGridViews use the literal 4, so
	 * they must stay equal to this value.
	 */
	private final int columns = 4;
	private int itemSize;
	private int spaceSize;
	private int gridLeft;
	
	public ExpSubSortHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int viewType, int line) {
		super(adapter, parent, viewType);
		Context context = adapter.getContext();
		int horizontalMargin = context.getResources().getDimensionPixelOffset(R.dimen.expression_margin);
		spaceSize = context.getResources().getDimensionPixelSize(R.dimen.grid_space_size);
		// With a 1080 px screen, a 24 px margin and 8 px spacing, a cell is (1080 - 48 - 24) / 4 =
		// 252 px.
		itemSize = (ScreenUtils.screenWidth - horizontalMargin * 2 - spaceSize * 3) / 4;
		gridLeft = context.getResources().getDimensionPixelSize(R.dimen.grid_left);

		// The message is built only when debug logging is enabled.
		DebugLog.log("ExpSubSortHolder", DebugLog.isEnabled() ? "line = " + line +"， viewType = " +  viewType: "");
		
		
		int innerItemHeight = 0;
		// Each variant's height is line rows of cell plus spacing, plus gridLeft and the title
		// height. The first-recommend and theme variants add the divider, and the theme variant
		// also adds its image margin. Any other viewType leaves the height at 0 and the sizes
		// untouched.
		switch (viewType) {
		case R.layout.view_exp_first_recommend_sort:
			innerItemHeight = innerItemHeight + itemSize * line + spaceSize * line + gridLeft  + context.getResources().getDimensionPixelSize(R.dimen.exp_divide_height) + context.getResources().getDimensionPixelSize(R.dimen.exp_second_title_height);
			break;
		case R.layout.view_exp_recommend_sort:
			innerItemHeight = innerItemHeight + itemSize * line + spaceSize * line + gridLeft  + context.getResources().getDimensionPixelSize(R.dimen.exp_second_title_height);
			break;
		case R.layout.view_expression_theme_exp:
			innerItemHeight = innerItemHeight + itemSize * line + spaceSize * line + gridLeft  + context.getResources().getDimensionPixelSize(R.dimen.exp_divide_height) + context.getResources().getDimensionPixelSize(R.dimen.exp_second_title_height) + context.getResources().getDimensionPixelSize(R.dimen.exp_theme_image_margin_top);
			break;
		}
		if(innerItemHeight != 0){
			LinearLayout ll = (LinearLayout)parent.findViewById(R.id.ll_item);
			if(ll.getLayoutParams().height != innerItemHeight){
				ll.getLayoutParams().height = innerItemHeight;
			}
			if(parent.getLayoutParams().height != innerItemHeight){
				parent.getLayoutParams().height = innerItemHeight;
			}
		}
		
		// The grid is created once per holder, because line cannot change after construction.
		gridViews = createGridViews(contentLayout, line);
	}
	
	private void bindGridViews(GifImageView[] gridViews, final BiaoqingSecondCategory info, int adjustHeight, final int position){
		final List<PicInfo> list = info.getPicList();
		int size = list == null ? 0 : list.size();
		for(int i = 0; i < gridViews.length; i++){
			// Cells beyond the list get the default border, no image and no listener, so with 5
			// pictures and 8 cells cells 5 to 7 are empty; a null list empties every cell.
			if(i > size-1){
				gridViews[i].setBackgroundResource(R.drawable.expression_selected_image_default_bg_border);
				gridViews[i].setImageDrawable(null);
				gridViews[i].setOnClickListener(null);
			}else{
				gridViews[i].setBackgroundResource(R.drawable.expression_selected_image_bg_border);
				if(adapter != null && adapter.getImageCache() != null && list.get(i) != null){
					adapter.getImageCache().loadImage(list.get(i).getPreviewUrl(), gridViews[i], ImageView.ScaleType.FIT_CENTER, 0, 0, adapter.getFlag());
				}
				// The listener carries both the adapter position and the cell index.
				gridViews[i].setOnClickListener(new ExpressionClickListener(this, position, i));
			}
		}
	}

	private GifImageView[] createGridViews(FrameLayout frameLayout, int line){
		LinearLayout.LayoutParams glp = (android.widget.LinearLayout.LayoutParams) frameLayout.getLayoutParams();
		// Grid height is line * (itemSize + spaceSize) + gridLeft, with gridLeft margins on both
		// sides.
		glp.height = itemSize * line + spaceSize * line + gridLeft ;
		glp.leftMargin = gridLeft ;
		glp.rightMargin = gridLeft;
		GifImageView[] arrayView = new GifImageView[columns * line];
		for(int i = 0; i < columns * line; i++){
			GifImageView view = new GifImageView(adapter.getContext());
			android.widget.FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(itemSize, itemSize);
			// Cell i goes to row i / 4 and column i % 4, so with 252 px cells and 8 px spacing
			// cell 6 sits at top 260 and left 520.
			lp.topMargin = (i / 4) * (spaceSize + itemSize);
			lp.leftMargin = (i % 4) * (spaceSize + itemSize);
			frameLayout.addView(view, lp);
			arrayView[i] = view;
			if(adapter != null && adapter.getGifViews() != null){
				adapter.getGifViews().add(new WeakReference<GifImageView>(view));
			}
		}
		return arrayView;
	}

	@Override
	protected void inflateLayout(ViewGroup parent, int viewType) {
		// viewType doubles as the layout resource id, and the layout is attached directly to
		// parent.
		LayoutInflater.from(parent.getContext()).inflate(viewType,parent, true);
	}
	
	@Override
	public void bindData(Object data, int position) {
		super.bindData(data, position);
		if(data instanceof BiaoqingSecondCategory){
			BiaoqingSecondCategory info = (BiaoqingSecondCategory) data;
			bindGridViews(gridViews, info, 54, position);
			if (info != null) {
				titleView.setText(info.getName());
				// A click on the whole item opens the category.
				itemView.setOnClickListener(new CategoryClickListener(this, info));
			}
		}
	};
	
	@Override
	protected String getImageUrl(Object data, int position) {
		if(data instanceof BiaoqingSecondCategory){
			List<PicInfo> picInfos = ((BiaoqingSecondCategory)data).getPicList();
			// Here position indexes the picture list; an out-of-range index or another data type
			// yields null.
			if(picInfos != null && position < picInfos.size()){
				return picInfos.get(position).getPreviewUrl();
			}
		}
		return null;
	}
}
