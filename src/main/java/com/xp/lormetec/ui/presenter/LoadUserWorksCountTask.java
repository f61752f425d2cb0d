package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.LoginUserInfo;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.ui.request.GetAttentionFansCountRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;

/**
 * Refreshes the logged-in user's counts (the works count shown in the head row) with the same
 * request the mine page sends, then rebinds the head row.
 */
class LoadUserWorksCountTask implements Runnable {
	private final PersonalDataPresenter presenter;

	LoadUserWorksCountTask(PersonalDataPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void run() {
		LoginUserInfo loginUserInfo = MakePicConfig.getConfig().getLoginUserInfo();
		if (loginUserInfo.isLoggedIn() && loginUserInfo.getUserInfo() != null) {
			GetAttentionFansCountRequest request = (GetAttentionFansCountRequest) RequestClientFactory
					.createRequestClient(RequestClientFactory.GET_ATTENTION_FANS_COUNT_REQUEST);
			request.setUId(loginUserInfo.getUserInfo().getUserId());
			request.getJsonData(true);
		}
		presenter.updateItem(0);
	}
}
