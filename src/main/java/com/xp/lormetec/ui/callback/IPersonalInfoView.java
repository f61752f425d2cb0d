/*
 * Joins six abs handlers (attention, comment deletion, no-network, praise, pull-down and pull-up)
 * so one implementer meets all of them. It declares no members.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.IAttentionHandler;
import com.xp.lormetec.ui.callback.abs.IDeleteCommentHandler;
import com.xp.lormetec.ui.callback.abs.INonetworkHandler;
import com.xp.lormetec.ui.callback.abs.IPraiseHandler;
import com.xp.lormetec.ui.callback.abs.IPullDownHandler;
import com.xp.lormetec.ui.callback.abs.IPullUpHandler;

public interface IPersonalInfoView extends IAttentionHandler, IDeleteCommentHandler, INonetworkHandler, IPraiseHandler, IPullDownHandler,
    IPullUpHandler {
}
