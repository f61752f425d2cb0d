/*
 * Shows a fixed entry row whose button reports a click. Binding only writes a debug log line,
 * since the row displays no model data.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;

public class SearchResultShenpeituViewHolder extends BaseNormalViewHolder {
	private TextView goButton;

	private FrameLayout rootLayout;

	public SearchResultShenpeituViewHolder(NormalMultiTypeAdapter adapter, ViewGroup root, int viewType) {
		super(adapter, root, viewType);
	}

	public void bind(PicInfo exp, final int position) {
		DebugLog.debug("SearchResultBiaoqingViewHolder",
				DebugLog.isEnabled() ? "onBindView position = " + position : "");
	}

	@Override
	protected void initItemView(ViewGroup root, int viewType) {
		super.initItemView(root, R.layout.view_search_result_shenpeitu);
		rootLayout = (FrameLayout) root;
		goButton = (TextView) root.findViewById(R.id.tv_go_shenpeitu);
		goButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAdapter.getOnComplexItemClickListener() != null) {
					// The position argument is always 0 and the code always 9, whatever row this
					// holder occupies.
					mAdapter.getOnComplexItemClickListener().onItemClick(0, 9, 0);
				}
			}
		});
	}

	@Override
	public void onBindView(Object data, int position) {
		bind((PicInfo) data, position);
	}

}
