package com.xp.lormetec.ui.fragment;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.request.PayOperationRequest;

/**
 * Tells the server, off the main thread, that the sound work was played.
 */
class PlayVideoTask implements Runnable {
    private final ScanDetialPicFragment fragment;
    private final PicInfo picInfo;

    PlayVideoTask(ScanDetialPicFragment fragment, PicInfo picInfo) {
        this.fragment = fragment;
        this.picInfo = picInfo;
    }

    @Override
    public void run() {
        PayOperationRequest.send(MakePicConfig.getConfig().getApp(), picInfo.getId(),
                PayOperationRequest.Action.view, "6", false, 0);
    }
}
