/*
 * Same shape as IHotRankView: a no-network handler, a List<Object> receiver and a failure call.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.INonetworkHandler;

import java.util.List;

public interface INewRankView extends INonetworkHandler {
    /**
     * 数据接收成功
     */
    public void onDataReceive(List<Object> dataList);

    public void onDataFail();
}
