/*
 * Request callback for a video action on a user work. Success flips the work's public flag locally
 * and shows a success toast, and failure shows a failure toast. Unlike the praise handlers, it
 * never calls back into the presenter.
 */
package com.xp.lormetec.ui.presenter.scandetialpic;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.UserPicWorks;
import com.xp.lormetec.ui.request.RequestHandler;
import com.xp.lormetec.utils.Utils;

class VideoActionHandler implements RequestHandler {
    private final ScanDetialPicPresenter presenter;
    private final UserPicWorks userPicWorks;

    VideoActionHandler(ScanDetialPicPresenter presenter, UserPicWorks userPicWorks) {
        this.presenter = presenter;
        this.userPicWorks = userPicWorks;
    }

    @Override
    public void onHandlerFail(Object... params) {
        Utils.showToast(R.string.scan_detial_pic_action_video_fail);
    }

    @Override
    public void onHandlerSucc(Object... params) {
        userPicWorks.setPublic(!userPicWorks.isPublic());
        Utils.showToast(R.string.scan_detial_pic_action_video_succ);
    }

}
