/*
 * Request callback for undoing a like. On failure it only shows a toast. On success it takes one
 * off the work's like count, clears its liked flag and asks the presenter to redraw the praise
 * view as not liked.
 */
package com.xp.lormetec.ui.presenter.scandetialpic;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.UserPicWorks;
import com.xp.lormetec.ui.request.RequestHandler;
import com.xp.lormetec.utils.Utils;

class CancelPraiseHandler implements RequestHandler{
    private final ScanDetialPicPresenter presenter;
    private final UserPicWorks userPicWorks;
    CancelPraiseHandler(ScanDetialPicPresenter presenter, UserPicWorks userPicWorks) {
        this.presenter = presenter;
        this.userPicWorks = userPicWorks;
    }

    @Override
    public void onHandlerFail(Object... params) {
        Utils.showToast(R.string.cancel_priase_fail);
    }

    @Override
    public void onHandlerSucc(Object... params) {
        userPicWorks.setLike(userPicWorks.getLike() - 1);
        userPicWorks.setLiked(false);
        presenter.updatePraiseView(false);
    }

}
