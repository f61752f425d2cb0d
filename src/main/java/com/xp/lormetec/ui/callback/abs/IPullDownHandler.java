package com.xp.lormetec.ui.callback.abs;

/**
 * Result of a pull-down refresh.
 */
public interface IPullDownHandler {

    /**
     * @param isFinish true when the server has no more pages
     */
    void onPulldownDataReceived(boolean isFinish);

    void onPulldownDataFail();

    void onPulldownDataCancel();
}
