package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.SquareAttentionDataClient;

import java.util.List;

/**
 * Fills row 1 with the newest entry of the followed users' feed (first page, from cursor 0 as
 * SquareAttentionPresenter's refresh asks). Logged out, the row only learns that.
 */
class LoadUserAttentionInfoTask implements Runnable {
	private final PersonalDataPresenter presenter;

	LoadUserAttentionInfoTask(PersonalDataPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void run() {
		PersonalDataPresenter.PersonalInfoAttention attention = presenter.getAttention();
		if (attention == null) {
			return;
		}
		attention.isLogin = MakePicConfig.getConfig().getLoginUserInfo().isLoggedIn();
		if (attention.isLogin) {
			SquareAttentionDataClient client = (SquareAttentionDataClient) DataClientManager.getInstance().getClient(23);
			client.setMinCursor(0L);
			client.setDirection(1);
			client.setPageIndex(0);
			client.request(true);
			List<?> list = client.getList(1);
			if (list != null && list.size() > 0) {
				attention.mAttentionInfo = list.get(0);
			}
		} else {
			attention.mAttentionInfo = null;
		}
		presenter.updateItem(1);
	}
}
