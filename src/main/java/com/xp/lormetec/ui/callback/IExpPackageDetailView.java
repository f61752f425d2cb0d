/*
 * No-network handler plus a receiver for a list of any element type, a deleted notice, and a
 * failure call.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.INonetworkHandler;

import java.util.List;

public interface IExpPackageDetailView extends INonetworkHandler {
    public void onDataReceive(List<?> dataList);

    public void onExpPackageIsDeleted();

    public void onDataFail();
}
