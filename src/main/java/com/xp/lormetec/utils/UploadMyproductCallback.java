/*
 * Forwards a successful upload result, the first argument as a JSONObject, to
 * MyProductUploadHandler.handleUploadResult together with the picture map captured at
 * construction; failures do nothing.
 */
package com.xp.lormetec.utils;

import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.ui.request.RequestHandler;

import java.util.HashMap;

class UploadMyproductCallback implements RequestHandler {

    final UploadMyproductTask this$0;

    final HashMap val$picInfos;
    UploadMyproductCallback(UploadMyproductTask uploadMyproductTask, HashMap picInfos) {
        this.this$0 = uploadMyproductTask;
        this.val$picInfos = picInfos;
    }

    @Override
    public void onHandlerSucc(Object... args) {
        // Expects at least one argument that is a JSONObject; anything else throws.
        MyProductUploadHandler.handleUploadResult((JSONObject) args[0], val$picInfos);
    }

    @Override
    public void onHandlerFail(Object... args) {
    }
}
