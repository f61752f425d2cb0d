/*
 * Callback through which a daily list view receives its loaded items or learns that the load
 * failed.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.INonetworkHandler;

import java.util.List;

public interface IDailyMustSeeView extends INonetworkHandler {
    void onDataReceive(List<Object> ls);
    void onDataFail();
}
