/*
 * Builds first-level category rows in code instead of inflating XML: a fixed-height, full-width
 * RelativeLayout holding one centred TextView. onCreateViewHolder creates that layout,
 * FirstCategoryViewHolder picks the TextView up as child 0, and onBindViewHolder fills in the
 * ModelType name and the selection look from the base adapter's dataList and selectedPosition. Row
 * taps reach the base clickListener with the holder's position.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.view.adapter.abs.BaseRecyclerViewAdapter;

/**
 * Adapter for the first-level category column. Each row shows a ModelType name, and the row at
 * selectedPosition is drawn highlighted.
 */
public class BiaoqingFirstCategoryAdapter extends BaseRecyclerViewAdapter<ModelType> {

	public BiaoqingFirstCategoryAdapter(Context context) {
		super(context);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		// Start time for the debug log below, which reports how long building the row took.
		long l = SystemClock.uptimeMillis();
		
		RelativeLayout layout = new RelativeLayout(context);
		int height = context.getResources().getDimensionPixelSize(R.dimen.biaoqing_class_first_item_height);
		layout.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, height));
		TextView textView = new TextView(context);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textView.setLayoutParams(textParams);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// A colour state list, so the text colour follows the selected state that binding sets on
		// the TextView.
		textView.setTextColor(context.getResources().getColorStateList(R.color.biaoqing_first_class_text_color_selector));
		layout.addView(textView);
		
		DebugLog.log("BiaoqingFirstCategoryAdapter", "onCreateViewHolder time = " + (SystemClock.uptimeMillis() - l));
		return new FirstCategoryViewHolder(layout);
	}

	@Override
	public void onBindViewHolder(ViewHolder arg0, int arg1) {
		long l = SystemClock.uptimeMillis();
		FirstCategoryViewHolder holder = (FirstCategoryViewHolder) arg0;
		ModelType modeType = dataList.get(arg1);
		holder.titleView.setText(modeType.getName());
		// Both branches set the background and the selected state, so a recycled row never keeps
		// the highlight of the row it showed before.
		if (selectedPosition == arg1) {
			holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.biaoqing_first_class_item_bg_selected));
			holder.titleView.setSelected(true);
		} else {
			holder.rootLayout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			holder.titleView.setSelected(false);
		}
		DebugLog.log("BiaoqingFirstCategoryAdapter", "onBindViewHolder time = " + (SystemClock.uptimeMillis() - l));
	}
	
	class FirstCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		public RelativeLayout rootLayout;
		public TextView titleView;

		public FirstCategoryViewHolder(View itemView) {
			super(itemView);
			rootLayout = (RelativeLayout) itemView;
			rootLayout.setOnClickListener(this);
			// Relies on onCreateViewHolder adding the TextView as the only child.
			titleView = (TextView) rootLayout.getChildAt(0);
		}

		@Override
		public void onClick(View v) {
			if (clickListener != null) {
				clickListener.onItemClick(getPosition(), rootLayout);
			}
		}
		
	}

	/**
	 * These three methods only forward to the base adapter's selection and item accessors.
	 */
	public int getCurrentPosition() {
		return getSelectedPosition();
	}

	public void setCurrentPosition(int position) {
		setSelectedPosition(position);
	}

	public ModelType getModelType(int position) {
		return getItem(position);
	}
}
