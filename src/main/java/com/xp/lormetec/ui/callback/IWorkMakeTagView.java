package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.INonetworkHandler;
import com.xp.lormetec.ui.callback.abs.IPullDownHandler;

/**
 * A template list of one tag, loaded in one go: no-network and pull-down.
 */
public interface IWorkMakeTagView extends INonetworkHandler, IPullDownHandler {
}
