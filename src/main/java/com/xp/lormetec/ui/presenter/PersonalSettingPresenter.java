/*
 * Serves a personal settings screen through a weakly held view. login passes the inherited login a
 * RequestHandler that reports the outcome back to that view. getAttentionAndFansCount hands the
 * view to the inherited count request.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IPersonalSettingView;
import com.xp.lormetec.ui.request.RequestHandler;

import java.lang.ref.WeakReference;

public class PersonalSettingPresenter extends IPresenter {

	WeakReference<IPersonalSettingView> mPersonalSettingViewRef;

	public PersonalSettingPresenter(IPersonalSettingView mPersonalSettingView) {
		mPersonalSettingViewRef = new WeakReference<IPersonalSettingView>(mPersonalSettingView);
	}

	/**
	 * 登录
	 */
	public void login(BaseActivity activity, final int type,final int source) {
		// The activity is cast to AppBaseActivity, so passing any other BaseActivity throws
		// ClassCastException; each callback re-reads the weak reference because the view may be
		// collected before the request finishes.
		login((AppBaseActivity) activity, type, new RequestHandler() {

			@Override
			public void onHandlerFail(Object... result) {
				if (mPersonalSettingViewRef.get() != null) {
					mPersonalSettingViewRef.get().onLoginFail();
				}
			}

			@Override
			public void onHandlerSucc(Object... result) {
				if (mPersonalSettingViewRef.get() != null) {
					mPersonalSettingViewRef.get().onLoginSucc();
				}
			}
		}, source, false);
	}
	
	public void getAttentionAndFansCount(SquareUserInfo user){
		// The referenced view fills both trailing parameters and is null once the view has been
		// collected.
		getAttentionFansCount(user, mPersonalSettingViewRef.get(), mPersonalSettingViewRef.get());
	}
}
