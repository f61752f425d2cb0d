/*
 * List fragment contract that adds access to its multi-type adapter and hosting BaseActivity on
 * top of pull-down, pull-up and no-network handling.
 */
package com.xp.lormetec.nui.view;

import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.callback.abs.IPullDownHandler;
import com.xp.lormetec.ui.callback.abs.IPullUpHandler;

/**
 * 带下拉刷新和上拉加载更多的ListFragment接口
 * 
 */
public interface IListFragmentView
		extends
			IPullDownHandler,
			IPullUpHandler,
			INoNetworkView {

	public NormalMultiTypeAdapter getAdapter();

	public BaseActivity getBaseActivity();
}
