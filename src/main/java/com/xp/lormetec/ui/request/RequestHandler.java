package com.xp.lormetec.ui.request;

import java.io.Serializable;

/**
 * Callback pair for a request's outcome; the meaning and order of args depend on the request.
 */
public interface RequestHandler extends Serializable {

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
