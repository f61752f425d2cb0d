package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.INonetworkHandler;
import com.xp.lormetec.ui.callback.abs.IPullDownHandler;
import com.xp.lormetec.ui.callback.abs.IPullUpHandler;

/**
 * The topic list: no-network, pull-down and pull-up.
 */
public interface ITopicListView extends INonetworkHandler, IPullDownHandler, IPullUpHandler {
}
