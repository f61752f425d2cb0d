/*
 * Square adapter for the attention list: it shows each entry's time through Utils.convertTime and
 * hides the action view, and all other binding comes from BiaoqingSquareAdapter.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.view.View;

import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.utils.Utils;
import com.xp.lormetec.utils.ViewUtils;

public class BiaoqingSquareAttentionAdapter extends BiaoqingSquareAdapter{

	public BiaoqingSquareAttentionAdapter(Context context) {
		super(context);
	}

	@Override
	protected void bindTime(SquareViewHolder holder, SquareInfo squareInfo){
		// The message is only built while logging is enabled; otherwise an empty string is passed.
		DebugLog.log("BiaoqingSquareAttentionAdapter", DebugLog.isEnabled() ? "time = " + squareInfo.getTime() : "");
		holder.timeView.setText(Utils.convertTime(squareInfo.getTime()));
	}
	
	@Override
	protected void bindAction(SquareViewHolder holder, SquareInfo squareInfo){
		ViewUtils.setVisibility(holder.actionView, View.GONE);
	}
}
