/*
 * The no-network, pull-down and pull-up handlers joined into one type, with nothing added.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.INonetworkHandler;
import com.xp.lormetec.ui.callback.abs.IPullDownHandler;
import com.xp.lormetec.ui.callback.abs.IPullUpHandler;

public interface IListPullView extends INonetworkHandler, IPullDownHandler, IPullUpHandler  {
}
