/*
 * List callback built from four abs handlers, plus an invite success method that takes any number
 * of Object arguments and a failure method that takes none.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.IAttentionHandler;
import com.xp.lormetec.ui.callback.abs.INonetworkHandler;
import com.xp.lormetec.ui.callback.abs.IPullDownHandler;
import com.xp.lormetec.ui.callback.abs.IPullUpHandler;

public interface IContactView extends IAttentionHandler, INonetworkHandler, IPullDownHandler, IPullUpHandler {

    /**
     * 邀请成功
     */
    public void inviteUserSucc(Object... userList);

    /**
     * 邀请失败
     */
    public void inviteUserFail();
}
