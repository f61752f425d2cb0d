package com.xp.lormetec.ui.callback.abs;

/**
 * Result of collecting / uncollecting a status.
 */
public interface ISaveHandler {

    void onPaySaveStatusSucc(Object... params);

    void onPaySaveStatusFail();

    void onCancelSaveStatusSucc(Object... params);

    void onCancelSaveStatusFail();
}
