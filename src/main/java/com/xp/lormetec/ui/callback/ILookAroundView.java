/*
 * No-network handler plus a receiver typed to a list of PicInfo and a failure method that takes no
 * arguments.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.callback.abs.INonetworkHandler;

import java.util.List;

public interface ILookAroundView extends INonetworkHandler {

    public void onDataReceive(List<PicInfo> dataList);

    public void onDataFail();
}
