package com.xp.lormetec.ui.request;

/**
 * Posted to the main handler by NewSquareDataRequest.requestDataInMainThread: asks for the unread
 * counts once.
 */
class RequestDataTask implements Runnable {

    @Override
    public void run() {
        NewSquareDataRequest.get().getJsonData(false);
    }
}
