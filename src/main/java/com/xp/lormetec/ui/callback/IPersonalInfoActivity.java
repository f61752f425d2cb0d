/*
 * Joins the attention, attention/fans fetch and toast handlers and declares nothing else.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.IAttentionHandler;
import com.xp.lormetec.ui.callback.abs.IGetAttentionFansHandler;
import com.xp.lormetec.ui.callback.abs.IShowToastHandler;

public interface IPersonalInfoActivity extends IAttentionHandler, IGetAttentionFansHandler, IShowToastHandler{
}
