/*
 * Requests a verification code for a phone number and then binds the phone using that code,
 * reporting results to a weakly held view or as toasts. Each call checks the network first, builds
 * its request from RequestClientFactory and sends it. Success notifies the view if it still
 * exists, and failure maps the request's code to a toast.
 */
package com.xp.lormetec.ui.presenter;

import android.content.Context;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.R;
import com.xp.lormetec.ui.callback.ISetPhoneView;
import com.xp.lormetec.ui.request.GetVerificationCodeRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.ui.request.SetPhoneRequest;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.utils.AppUtils;

import java.lang.ref.WeakReference;

public class SetPhonePresenter {
    /**
     * Failure codes read from request.getCode(); for these the server's message in params[0] is
     * shown when present.
     */
    private final int ERROR_CODE = 2;
    private final int VERIFICATION_LIMIT_COUNT_CODE = 9;
    private Context mContext;
    private WeakReference<ISetPhoneView> mSetPhoneView;

    public SetPhonePresenter(Context context, ISetPhoneView iSetPhoneView) {
        mContext = context;
        mSetPhoneView = new WeakReference<ISetPhoneView>(iSetPhoneView);
    }

    /**
     * The qq argument is set as the phone on the request, and the request parameters are posted as
     * JSON.
     */
    public void getVerificationCode(String qq) {
        if (HttpUtils.isNetworkConnected(mContext)) {
            final GetVerificationCodeRequest request = (GetVerificationCodeRequest) RequestClientFactory.createRequestClient(RequestClientFactory.GET_VERIFICATION_CODE);
            request.setPhone(qq);
            request.setRequestHandler(new RequestHandler() {
                @Override
                public void onHandlerSucc(Object... params) {
                    if (mSetPhoneView.get() != null) {
                        // The view starts its countdown only after the server accepts the code
                        // request.
                        mSetPhoneView.get().showCountDownTimer();
                    }

                }

                @Override
                public void onHandlerFail(Object... params) {
                    // For codes 2 and 9, the server text is toasted if params[0] is a String,
                    // otherwise a generic server toast is shown; any other code gets the generic
                    // toast. Example: code 9 with params ["msg"] shows "msg".
                    switch (request.getCode()) {
                        case ERROR_CODE:
                        case VERIFICATION_LIMIT_COUNT_CODE:
                            if (params != null && params.length > 0 && params[0] instanceof String) {
                                AppUtils.showToast((String) params[0]);
                            } else {
                                AppUtils.showToast(mContext.getString(R.string.server_not_ready_toast));
                            }
                            break;
                        default:
                            AppUtils.showToast(mContext.getString(R.string.server_not_ready_toast));
                    }
                }
            });
            request.postJsonData(false, mContext, request.getRequestParams());

        } else {
            if(mContext != null) {
                AppUtils.showToast(mContext.getString(R.string.no_network_connected_toast));
            }
        }

    }

    /**
     * Unlike the code request, this one sets the phone and code on the request and is sent with
     * getJsonData.
     */
    public void setPhone(final String phone, String verificationCode) {
        if (HttpUtils.isNetworkConnected(mContext)) {
            final SetPhoneRequest request = (SetPhoneRequest) RequestClientFactory.createRequestClient(RequestClientFactory.SET_PHONE_CODE);
            request.setPhone(phone);
            request.setVerificationCode(verificationCode);
            request.setRequestHandler(new RequestHandler() {
                @Override
                public void onHandlerSucc(Object... params) {
                    if (mSetPhoneView.get() != null) {
                        // The view receives the same phone that was sent, so it can show it
                        // without another lookup.
                        mSetPhoneView.get().setPhoneSuccess(phone);
                    }
                }

                @Override
                public void onHandlerFail(Object... params) {
                    // Only ERROR_CODE shows the server text here; code 9 falls through to the
                    // default generic toast.
                    switch (request.getCode()) {
                        case ERROR_CODE:

                            if (params != null && params.length > 0 && params[0] instanceof String) {
                                AppUtils.showToast((String) params[0]);
                            } else {
                                AppUtils.showToast(mContext.getString(R.string.server_not_ready_toast));
                            }
                            break;
                        default:

                            AppUtils.showToast(mContext.getString(R.string.server_not_ready_toast));
                    }
                }
            });
            request.getJsonData(false);
        } else {
            if(mContext != null) {
                AppUtils.showToast(mContext.getString(R.string.no_network_connected_toast));
            }
        }
    }

}
