/*
 * Adds delete and public/private actions to DetailPresenter for pictures in a detail screen.
 * clickDelete shows a confirmation dialog, and confirming runs deletePic. deletePic either sends a
 * delete request for a user work or removes a local file, then tells the view to drop the picture.
 * setWorkPublic sends the opposite of the work's current public flag and flips the local flag only
 * after the request succeeds. Both actions need the view to be a DetailPicActivity, which serves
 * as the context for the dialog and the requests.
 */
package com.xp.lormetec.nui.presenter;

import android.app.Dialog;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.UserPicWorks;
import com.xp.lormetec.local.data.LocalPicFiles;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.nui.activity.DetailPicActivity;
import com.xp.lormetec.nui.view.DetailView;
import com.xp.lormetec.ui.request.DeleteWorkRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.ui.request.SetWorkPublicRequest;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.utils.DialogUtils.DialogListener;

public class DetailUserWorkPresenter extends DetailPresenter {
    /**
     * The open confirmation dialog; set by clickDelete and cleared by dismissDialog.
     */
    private Dialog dialog;
    public DetailUserWorkPresenter(DetailView view) {
        super(view);
    }
    
    private void dismissDialog() {
        // Both dialog buttons call this; clearing the field makes any later call do nothing.
        if(dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }
    
    // Server-side works are deleted by request, local pictures directly
    private void deletePic(final PicInfo mPicInfo) {
        if(mPicInfo != null) {
            if(mPicInfo.isUserPicWorks()) {
                // The cast relies on isUserPicWorks being true only for UserPicWorks instances.
                final UserPicWorks picWorks = (UserPicWorks) mPicInfo;
                DeleteWorkRequest request = (DeleteWorkRequest) RequestClientFactory
                        .createRequestClient(RequestClientFactory.DELETE_WORK);
                // getView() is cast to DetailPicActivity; clickDelete only reaches this path after
                // checking that type.
                request.send((DetailPicActivity) getView(), String
                        .valueOf(picWorks.getId()), picWorks.isSoundsWorks(),
                        new RequestHandler() {

                            @Override
                            public void onHandlerSucc(Object... params) {
                                AppUtils.showToast(R.string.detial_pic_delete_note);
                                // The view drops the picture only after the request succeeds; on
                                // failure the picture stays and a toast reports the error.
                                getView().deletePic(mPicInfo);
                            }

                            @Override
                            public void onHandlerFail(Object... params) {
                                AppUtils.showToast(R.string.detial_pic_delete_fail_note);
                            }
                        });
            } else {
                // Local files are removed without a request, and the view is updated at once.
                LocalPicFiles.deleteLocal(mPicInfo.getPath(), mPicInfo);
                AppUtils.showToast(R.string.detial_pic_delete_note);
                getView().deletePic(mPicInfo);
            }
        }
    }

    @Override
    public void clickDelete(final PicInfo mPicInfo) {
        if(mPicInfo != null && getView() instanceof DetailPicActivity) {
            DetailPicActivity detailActivity = (DetailPicActivity) getView();
            // The prompt asks the user to confirm deleting this work; the dialog is stored so that
            // dismissDialog can close it.
            dialog = DialogUtils.createOkDialog(detailActivity,
                    "确定删除这个作品吗？", new DialogListener() {

                        @Override
                        public void onOk() {
                            // The delete starts before the dialog is closed.
                            deletePic(mPicInfo);
                            dismissDialog();
                        }

                        @Override
                        public void onCancel() {
                            dismissDialog();
                        }
                    });
            dialog.show();
        }
    }

    @Override
    public void setWorkPublic(final PicInfo mPicInfo) {
        DebugLog.print("DetailUserWorkPresenter", DebugLog.isEnabled() ? "clickAction:mPicInfo=" + mPicInfo : "");
        // Non-user works and other view types are ignored without any feedback.
        if (getView() instanceof DetailPicActivity && mPicInfo instanceof UserPicWorks) {
            final UserPicWorks userPicWorks = (UserPicWorks) mPicInfo;
            SetWorkPublicRequest request = (SetWorkPublicRequest) RequestClientFactory
                    .createRequestClient(RequestClientFactory.SET_WORK_SECRET);
            request.send((DetailPicActivity) getView(),
                    String.valueOf(mPicInfo.getId()), mPicInfo.isSoundsWorks(),
                    !userPicWorks.isPublic(), new RequestHandler() {

                        @Override
                        public void onHandlerSucc(Object... params) {
                            // Flips the stored flag to match the value just sent, e.g. true
                            // becomes false after a public work is made private.
                            userPicWorks.setPublic(!userPicWorks.isPublic());
                            AppUtils.showToast(R.string.scan_detial_pic_action_video_succ);
                        }

                        @Override
                        public void onHandlerFail(Object... params) {
                            AppUtils.showToast(R.string.scan_detial_pic_action_video_fail);
                        }
                    });
        }
    }
}
