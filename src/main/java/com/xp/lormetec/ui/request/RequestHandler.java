/*
 * Adds success and failure callbacks, each taking any number of arguments, to the
 * com.lormetec.apt.service.http RequestHandler.
 */
package com.xp.lormetec.ui.request;

public interface RequestHandler extends com.lormetec.apt.service.http.RequestHandler {

    /**
     * 成功回调
     * 
     * @param args
     */
    public void onHandlerSucc(Object... args);
    
    /**
     * 失败回调
     * 
     * @param args
     */
    public void onHandlerFail(Object... args);
}
