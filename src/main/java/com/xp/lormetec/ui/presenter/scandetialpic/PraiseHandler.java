/*
 * Request callback for liking a work. Failure only shows a toast. Success adds one to the work's
 * like count, sets its liked flag and has the presenter refresh the praise view as liked.
 */
package com.xp.lormetec.ui.presenter.scandetialpic;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.UserPicWorks;
import com.xp.lormetec.ui.request.RequestHandler;
import com.xp.lormetec.utils.Utils;

class PraiseHandler implements RequestHandler {
    private final ScanDetialPicPresenter presenter;
    private final UserPicWorks userPicWorks;

    PraiseHandler(ScanDetialPicPresenter presenter, UserPicWorks userPicWorks) {
        this.presenter = presenter;
        this.userPicWorks = userPicWorks;

    }

    @Override
    public void onHandlerFail(Object... params) {
        Utils.showToast(R.string.priase_fail);
    }

    @Override
    public void onHandlerSucc(Object... params) {
        userPicWorks.setLike(userPicWorks.getLike() + 1);
        userPicWorks.setLiked(true);
        presenter.updatePraiseView(true);
    }

}
