/*
 * Adapts the square post list for one user's personal page on top of BiaoqingSquareAdapter,
 * changing the item layout, the margins and some bind steps. bindSquareInfo runs the parent's
 * binding and then hides the content text when it is empty. hideDivider shows the delete icon only
 * when the page's user, set through setUserInfo, is the logged-in user. bindTime writes the
 * converted time.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.view.View;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.ViewUtils;

public class SquarePersonalInfoAdapter extends BiaoqingSquareAdapter {
	private SquareUserInfo userInfo;

	public SquarePersonalInfoAdapter(Context context) {
		super(context);
		// Pictures get no left margin, and the divider height comes from a dimension resource.
		mPicMarginLeft = 0;
		mDividerHeight = mContext.getResources().getDimensionPixelSize(
				R.dimen.square_info_fengge_item_height_8);
	}

	@Override
	protected View createItemView() {
		return View.inflate(mContext, R.layout.square_item_layout, null);
	}

	public void setUserInfo(SquareUserInfo info) {
		userInfo = info;
	}

	@Override
	protected void bindSquareInfo(SquareViewHolder holder, SquareInfo info) {
		super.bindSquareInfo(holder, info);
		if (info != null) {
			// The content is logged only in debuggable builds; otherwise an empty message is
			// logged.
			DebugLog.i(
					"SquarePersonalInfoAdapter",
					(DebugLog.isDebuggable() ? "info.getContent()="
							+ info.getContent() : ""));
			if (StringUtils.isEmpty(info.getContent())) {
				// Visibility is set on every bind, in both directions, so a recycled row never
				// keeps the previous post's state.
				ViewUtils.setVisibilityIfChanged(holder.tvContent, View.GONE);
			} else {
				ViewUtils.setVisibilityIfChanged(holder.tvContent,
						View.VISIBLE);
			}
		}
	}

	@Override
	protected void hideDivider(final SquareViewHolder holder,
			final SquareInfo info) {
		// This does not call the parent version. A null userInfo, as before setUserInfo has been
		// called, hides the delete icon.
		if (userInfo != null && userInfo.isLoginUser()) {
			ViewUtils.setVisibilityIfChanged(holder.ivDelete, View.VISIBLE);
		} else {
			ViewUtils.setVisibilityIfChanged(holder.ivDelete, View.GONE);
		}
	}


	public boolean hasItems() {
		return mDataList.size() > 0 ? true : false;
	}
	
	public int countItems() {
		// This is the raw data count; it matches hasItems, which is true when this is above 0.
		return mDataList.size();
	}
	
	
	@Override
	protected void bindTime(SquareViewHolder holder, SquareInfo info) {
		DebugLog.d("SquarePersonalInfoAdapter",
				(DebugLog.isDebuggable() ? "time = " + info.getTime() : ""));
		holder.tvUserTime.setText(AppUtils.convertTime(info.getTime()));
	}
}
