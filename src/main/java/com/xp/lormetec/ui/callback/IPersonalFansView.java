/*
 * Attention, no-network, pull-down and pull-up handlers joined into one type with no added
 * members.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.IAttentionHandler;
import com.xp.lormetec.ui.callback.abs.INonetworkHandler;
import com.xp.lormetec.ui.callback.abs.IPullDownHandler;
import com.xp.lormetec.ui.callback.abs.IPullUpHandler;

public interface IPersonalFansView extends IAttentionHandler, INonetworkHandler, IPullDownHandler, IPullUpHandler {
}
