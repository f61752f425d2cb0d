/*
 * View callback that joins six abs handlers: attention, no-network, praise, pull-down, pull-up and
 * share status. It also gives callers a SortInfo and a tag id to read, a setter for a new count,
 * and a loading dialog to show and hide.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.http.json.object.SortInfo;
import com.xp.lormetec.ui.callback.abs.IAttentionHandler;
import com.xp.lormetec.ui.callback.abs.INonetworkHandler;
import com.xp.lormetec.ui.callback.abs.IPraiseHandler;
import com.xp.lormetec.ui.callback.abs.IPullDownHandler;
import com.xp.lormetec.ui.callback.abs.IPullUpHandler;
import com.xp.lormetec.ui.callback.abs.IShareStatusHandler;

public interface IBiaoqingSquareView extends IAttentionHandler, INonetworkHandler, IPraiseHandler, IPullDownHandler,
        IPullUpHandler, IShareStatusHandler {

    public SortInfo getSortInfo();

    public void setNewCount(int newCount);

    public String getTagId();

    /**
     * Both dialog methods take no arguments, so the caller never handles the dialog object itself.
     */
    public void showLoadingDialog();

    public void hideLoadingDialog();
}
