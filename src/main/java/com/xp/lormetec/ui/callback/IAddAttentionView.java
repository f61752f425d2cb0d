/*
 * View callback that mixes five handlers from the abs package and adds one result method,
 * getImportStatusSuccess, which takes two ints: a type and a count.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.IAttentionHandler;
import com.xp.lormetec.ui.callback.abs.INonetworkHandler;
import com.xp.lormetec.ui.callback.abs.IPullDownHandler;
import com.xp.lormetec.ui.callback.abs.IShowLoadingHandler;
import com.xp.lormetec.ui.callback.abs.IShowToastHandler;

public interface IAddAttentionView extends IAttentionHandler, INonetworkHandler, IPullDownHandler, IShowLoadingHandler,
        IShowToastHandler {

    /**
     * 同步完成
     */
    public void getImportStatusSuccess(int type,int count);
}
