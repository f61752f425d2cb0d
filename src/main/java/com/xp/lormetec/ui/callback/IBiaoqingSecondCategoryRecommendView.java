package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.INonetworkHandler;
import com.xp.lormetec.ui.callback.abs.IPullDownHandler;
import com.xp.lormetec.ui.callback.abs.IPullUpHandler;

/**
 * 推荐gif
 */
public interface IBiaoqingSecondCategoryRecommendView extends INonetworkHandler, IPullDownHandler, IPullUpHandler {

}
