package com.xp.lormetec.ui.callback.abs;

import java.util.List;

/**
 * Receives one load of a list.
 */
public interface IDataReceiveHandler<T> {

    /**
     * @param isFinish true when nothing more is left to load
     */
    void onDataReceived(List<T> data, boolean isFinish);

    void onDataReceivedFail();

    void onDataReceivedCancel();
}
