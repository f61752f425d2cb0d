/*
 * No-network, pull-down, pull-up and save handlers in one type, with no members of its own.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.INonetworkHandler;
import com.xp.lormetec.ui.callback.abs.IPullDownHandler;
import com.xp.lormetec.ui.callback.abs.IPullUpHandler;
import com.xp.lormetec.ui.callback.abs.ISaveHandler;

public interface ISaveStatusView extends INonetworkHandler, IPullDownHandler, IPullUpHandler, ISaveHandler {

}
