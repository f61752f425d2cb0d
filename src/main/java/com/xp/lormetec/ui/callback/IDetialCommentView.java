/*
 * Joins four abs handlers, including comment deletion, into one type that declares no members of
 * its own.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.IAttentionHandler;
import com.xp.lormetec.ui.callback.abs.IDeleteCommentHandler;
import com.xp.lormetec.ui.callback.abs.INonetworkHandler;
import com.xp.lormetec.ui.callback.abs.IPullUpHandler;

public interface IDetialCommentView extends IAttentionHandler, IDeleteCommentHandler, INonetworkHandler, IPullUpHandler {

}
