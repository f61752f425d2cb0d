/*
 * Declares no methods of its own; it joins six abs handlers so that one implementer can be passed
 * wherever any of them is expected.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.IAttentionHandler;
import com.xp.lormetec.ui.callback.abs.INonetworkHandler;
import com.xp.lormetec.ui.callback.abs.IPraiseHandler;
import com.xp.lormetec.ui.callback.abs.IPullDownHandler;
import com.xp.lormetec.ui.callback.abs.IPullUpHandler;
import com.xp.lormetec.ui.callback.abs.IShareStatusHandler;

public interface IDetailTopicView extends IAttentionHandler, INonetworkHandler, IPraiseHandler, IPullDownHandler,
        IPullUpHandler, IShareStatusHandler {

}
