package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.ui.callback.abs.ILoginHandler;

/**
 * Login opened from the personal page: a login changes every section, so all are marked and
 * reloaded; the head row shows the new user at once.
 */
class LoginCallback implements ILoginHandler {
	private final PersonalDataPresenter presenter;

	LoginCallback(PersonalDataPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onLoginSucc() {
		PersonalDataPresenter.hasLoginOrOutChange(true);
		PersonalDataPresenter.setHasEditUserInfo();
		presenter.requestNewData();
	}

	@Override
	public void onLoginFail() {
	}
}
