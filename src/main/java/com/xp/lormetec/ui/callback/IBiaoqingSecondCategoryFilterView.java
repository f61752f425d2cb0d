package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.INonetworkHandler;
import com.xp.lormetec.ui.callback.abs.IPullDownHandler;

/**
 * 筛选gif
 */
public interface IBiaoqingSecondCategoryFilterView extends INonetworkHandler, IPullDownHandler {

}
