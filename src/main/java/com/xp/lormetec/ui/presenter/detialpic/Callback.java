/*
 * Single callback signalled once a data refresh has completed.
 */
package com.xp.lormetec.ui.presenter.detialpic;

public interface Callback {
	/***
	 * 当更新完数据之后回调
	 */
	void onDataRefreshFinsihed();
}
