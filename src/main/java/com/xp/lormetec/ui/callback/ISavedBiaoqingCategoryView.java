/*
 * Fixes IDataReceiveHandler to Object, joins the no-network handler and exposes the implementer's
 * BaseActivity. IRecentUsedPicsView builds on it.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.abs.IDataReceiveHandler;
import com.xp.lormetec.ui.callback.abs.INonetworkHandler;

/**
 * 最近使用*页面回调
 */
public interface ISavedBiaoqingCategoryView extends IDataReceiveHandler<Object>, INonetworkHandler {

    BaseActivity getBaseActivity();
}
