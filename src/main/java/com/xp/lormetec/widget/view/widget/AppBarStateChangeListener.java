/*
 * Turns raw AppBarLayout offsets into SHOW, HIDE or CHANGE and calls onStateChanged only when the
 * state differs from the last one. Every raw offset goes to onVerticalOffsetChanged first. The
 * start state is CHANGE, so a first offset in mid-range reports nothing.
 */
package com.xp.lormetec.widget.view.widget;

import android.support.design.widget.AppBarLayout;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.utils.DensityUtils;

/**
 * AppBarLayout 状态变化的监听类
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
	private State state = State.CHANGE;
	@Override
	public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		onVerticalOffsetChanged(appBarLayout, verticalOffset);
		if (verticalOffset == 0) {
			if (state != State.SHOW) {
				onStateChanged(appBarLayout, State.SHOW);
			}
			state = State.SHOW;
		} else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() - DensityUtils.dp2px(MakePicConfig.getConfig().getApp(),10.0F)) {
			if (state != State.HIDE) {
				onStateChanged(appBarLayout, State.HIDE);
			}
			state = State.HIDE;
		} else {
			if (state != State.CHANGE) {
				onStateChanged(appBarLayout, State.CHANGE);
			}
			state = State.CHANGE;
		}
	}

	public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    /**
     * 位置偏移量发生了变化
     */
	public abstract void onVerticalOffsetChanged(AppBarLayout appBarLayout, int i);
	/**
	 * 表示当前的状态  已经全部展示了，全部隐藏了，正在拉动
	 */
	public enum State {
		SHOW, HIDE, CHANGE
	}
}
