/*
 * Sends the user's own profile edits, birthday and sex, to the server and reports the outcome.
 * Each change checks the network, builds its request from RequestClientFactory, attaches a handler
 * and starts the request with getJsonData(false). Either outcome shows an app toast and, if the
 * weakly held view is still alive, calls its success or fail method. When offline no request is
 * sent, and only the view, if alive, is asked to show the no-network toast.
 */
package com.xp.lormetec.ui.presenter;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.ui.callback.IMyInfoView;
import com.xp.lormetec.ui.callback.abs.IGetAttentionFansHandler;
import com.xp.lormetec.ui.callback.abs.IShowToastHandler;
import com.xp.lormetec.ui.request.EditBirthdayRequest;
import com.xp.lormetec.ui.request.EditSexRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.utils.AppUtils;

import java.lang.ref.WeakReference;

public class MyInfoPresent extends IPresenter {
    /**
     * Weak so a pending request never keeps a closed page alive; every use re-reads it and skips
     * the view when it is gone.
     */
    private WeakReference<IMyInfoView> mMyInfoView;

    public MyInfoPresent(IMyInfoView view) {
        super();
        mMyInfoView = new WeakReference<IMyInfoView>(view);
    }

    public void changeBirthday(final String birthday) {
        if (HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            final EditBirthdayRequest editBirthdayRequest = (EditBirthdayRequest) RequestClientFactory
                    .createRequestClient(RequestClientFactory.EDIT_BIRTHDAY_REQUEST);
            // The birthday string goes to the request unchanged, with no format check here, and
            // the same string is passed back to the view on success.
            editBirthdayRequest.setBirthday(birthday);
            // The handler must be set before getJsonData starts the request below. The success
            // toast is shown even when the view is gone.
            editBirthdayRequest.setRequestHandler(new RequestHandler() {

                @Override
                public void onHandlerSucc(Object... result) {
                    AppUtils.showToast(MakePicConfig.getConfig().getApp()
                            .getString(R.string.edit_birthday_succ));
                    if (mMyInfoView.get() != null) {
                        mMyInfoView.get().onEditBirthdaySucc(birthday);
                    }
                }

                @Override
                public void onHandlerFail(Object... result) {
                    editBirthdayRequest.getCode();
                    AppUtils.showToast(MakePicConfig.getConfig().getApp()
                            .getString(R.string.server_not_ready_toast));
                    if (mMyInfoView.get() != null) {
                        mMyInfoView.get().onEditBirthdayFail();
                    }

                }
            });
            editBirthdayRequest.getJsonData(false);
        } else {
            if (mMyInfoView.get() != null) {
                mMyInfoView.get().showToast(
                        MakePicConfig.getConfig().getApp()
                                .getString(R.string.no_network_connected_toast));
            }
        }
    }

    public void changeSex(final int sex) {
        if (HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            final EditSexRequest editSexRequest = (EditSexRequest) RequestClientFactory
                    .createRequestClient(RequestClientFactory.EDIT_SEX_REQUEST);
            // Sent as its decimal string, so 1 becomes "1"; on success the view still receives the
            // original int.
            editSexRequest.setSex(sex + "");
            editSexRequest.setRequestHandler(new RequestHandler() {

                @Override
                public void onHandlerSucc(Object... result) {
                    AppUtils.showToast(MakePicConfig.getConfig().getApp()
                            .getString(R.string.edit_sex_succ));
                    if (mMyInfoView.get() != null) {
                        mMyInfoView.get().onEditSexSucc(sex);
                    }
                }

                @Override
                public void onHandlerFail(Object... result) {
                    editSexRequest.getCode();
                    AppUtils.showToast(MakePicConfig.getConfig().getApp()
                            .getString(R.string.server_not_ready_toast));
                    if (mMyInfoView.get() != null) {
                        mMyInfoView.get().onEditSexFail();
                    }

                }
            });
            editSexRequest.getJsonData(false);
        } else {
            if (mMyInfoView.get() != null) {
                mMyInfoView.get().showToast(
                        MakePicConfig.getConfig().getApp()
                                .getString(R.string.no_network_connected_toast));
            }
        }
    }

    /**
     * Only delegates to IPresenter, so it behaves the same as the inherited method.
     */
    @Override
    public void getAttentionFansCount(SquareUserInfo UserInfo,
                                      final IGetAttentionFansHandler attentionFansHandler, final IShowToastHandler handler) {
        super.getAttentionFansCount(UserInfo, attentionFansHandler, handler);
    }
}
