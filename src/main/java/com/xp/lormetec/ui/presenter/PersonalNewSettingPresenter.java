/*
 * Forwards logout to the inherited IPresenter method, passing the weakly held handler, which is
 * null once that handler has been collected.
 */
package com.xp.lormetec.ui.presenter;

import android.content.Context;

import com.xp.lormetec.ui.callback.abs.ILogoutHandler;

import java.lang.ref.WeakReference;

public class PersonalNewSettingPresenter extends IPresenter {
	private WeakReference<ILogoutHandler> mPersonalSettingViewRef;

	public PersonalNewSettingPresenter(ILogoutHandler view) {
		mPersonalSettingViewRef = new WeakReference<ILogoutHandler>(view);
	}

	public void logout(Context context) {
		logout(context, mPersonalSettingViewRef.get());
	}
}
