/*
 * Same four handlers as ISaveStatusView and no additions, yet the two remain separate types and
 * cannot stand in for each other.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.INonetworkHandler;
import com.xp.lormetec.ui.callback.abs.IPullDownHandler;
import com.xp.lormetec.ui.callback.abs.IPullUpHandler;
import com.xp.lormetec.ui.callback.abs.ISaveHandler;

public interface ISaveView extends INonetworkHandler, IPullDownHandler, IPullUpHandler, ISaveHandler {

}
