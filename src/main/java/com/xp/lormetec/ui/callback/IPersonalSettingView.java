/*
 * Groups the attention/fans fetch, login, logout and toast handlers into one type with no members
 * of its own.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.IGetAttentionFansHandler;
import com.xp.lormetec.ui.callback.abs.ILoginHandler;
import com.xp.lormetec.ui.callback.abs.ILogoutHandler;
import com.xp.lormetec.ui.callback.abs.IShowToastHandler;

public interface IPersonalSettingView extends IGetAttentionFansHandler, ILoginHandler, ILogoutHandler, IShowToastHandler {
}
