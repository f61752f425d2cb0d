package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.UsedPicsClient;
import com.xp.lormetec.http.json.object.PicInfo;

import java.util.List;

/**
 * Counts the recently used pictures kept on this device and shows the number in the head row.
 */
class LoadRecentDataCountTask implements Runnable {
	private final PersonalDataPresenter presenter;

	LoadRecentDataCountTask(PersonalDataPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void run() {
		UsedPicsClient client = (UsedPicsClient) DataClientManager.getInstance().getClient(86);
		client.setIsLocal(true);
		client.request(true);
		List<Object> list = client.getList(1);
		int count = 0;
		if (list != null) {
			for (Object item : list) {
				if (item instanceof PicInfo) {
					count++;
				}
			}
		}
		MakePicConfig.getConfig().getLoginUserInfo().setLatestUsedCount(count);
		presenter.updateItem(0);
	}
}
