package com.xp.lormetec.ui.callback.abs;

/**
 * Result of a pull-up (load more).
 */
public interface IPullUpHandler {

    /**
     * @param isFinish true when the server has no more pages
     */
    void onPullupDataReceived(boolean isFinish);

    void onPullupDataFail();

    void onPullupDataCancel();
}
