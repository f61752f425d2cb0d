package com.xp.lormetec.widget.view;

import android.view.View;

/**
 * Ignores clicks that follow the previous accepted click within 500 ms.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
	
	/**
	 * Starting at 0 lets the first click through. Rejected clicks do not move the 500 ms window.
	 */
	private long lastClickTime = 0;

	protected abstract void onThrottledClick(View v);

	@Override
	public void onClick(View v) {
		long click = System.currentTimeMillis();
		if (click - lastClickTime > 500) {
			lastClickTime = click;
			onThrottledClick(v);
		}
	}
}
