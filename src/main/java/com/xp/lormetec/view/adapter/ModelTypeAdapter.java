/*
 * Binds model type names into a horizontal row of tabs built in code: a wrap-width, full-height
 * LinearLayout holding one centred TextView with a background drawable. onBindViewHolder reads the
 * name from dataList and sets both the selected state and the text colour from selectedPosition,
 * so a recycled tab always loses an old highlight. Tapping a tab sends its position and root
 * layout to the base clickListener.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.view.adapter.abs.BaseRecyclerViewAdapter;

/**
 * Horizontal list of model type names. The entry at selectedPosition is marked selected and drawn
 * in white.
 */
public class ModelTypeAdapter extends BaseRecyclerViewAdapter<ModelType> {

	public ModelTypeAdapter(Context context) {
		super(context);
	}

	@Override
	public void onBindViewHolder(ViewHolder arg0, int arg1) {
		DebugLog.log("ModelTypeAdapter", "onBindViewHolder position = " + arg1);
		ModelType type = dataList.get(arg1);
		ModelTypeViewHolder typeViewHolder = (ModelTypeViewHolder) arg0;
		typeViewHolder.titleView.setText(type.getName());
		// The selected tab is white and the others take view_make_pic_type_text_color_normal; the
		// colour is set directly here rather than through a state list.
		if(arg1 == selectedPosition){
			typeViewHolder.titleView.setSelected(true);
			typeViewHolder.titleView.setTextColor(Color.WHITE);
		} else {
			typeViewHolder.titleView.setSelected(false);
			typeViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.view_make_pic_type_text_color_normal));
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		DebugLog.log("ModelTypeAdapter", "onCreateViewHolder type = " + arg1);
		LinearLayout layout = new LinearLayout(context);
		// The width wraps the content, so each tab is only as wide as its label needs.
		layout.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		TextView textView = new TextView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centres the text within the full-height row.
		layoutParams.gravity = Gravity.CENTER;
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		textView.setLayoutParams(layoutParams);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setBackgroundResource(R.drawable.make_pic_type_text_bg);
		layout.addView(textView);
		return new ModelTypeViewHolder(layout);
	}
	
	class ModelTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		public LinearLayout rootLayout;
		public TextView titleView;

		public ModelTypeViewHolder(View itemView) {
			super(itemView);
			rootLayout = (LinearLayout) itemView;
			rootLayout.setOnClickListener(this);
			// Relies on onCreateViewHolder adding the TextView as the only child.
			titleView = (TextView) rootLayout.getChildAt(0);
		}

		@Override
		public void onClick(View v) {
			if (clickListener != null) clickListener.onItemClick(getPosition(), rootLayout);
		}
	}

}
