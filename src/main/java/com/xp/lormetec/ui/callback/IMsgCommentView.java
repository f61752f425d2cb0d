/*
 * Combines the no-network, comment publishing, pull-down and pull-up handlers and adds no members
 * of its own.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.INonetworkHandler;
import com.xp.lormetec.ui.callback.abs.IPublishCommentHandler;
import com.xp.lormetec.ui.callback.abs.IPullDownHandler;
import com.xp.lormetec.ui.callback.abs.IPullUpHandler;

public interface IMsgCommentView extends INonetworkHandler, IPublishCommentHandler, IPullDownHandler, IPullUpHandler{
}
