package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.ExpPackageListClient;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.util.HttpUtils;

import java.util.List;

/**
 * Loads the user's own expression packages (list type 2, first page, as the mine page does)
 * into row 3.
 */
class LoadCreateDataTask implements Runnable {
	private final PersonalDataPresenter presenter;

	LoadCreateDataTask(PersonalDataPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void run() {
		PersonalDataPresenter.PersonalInfoCreation creation = presenter.getCreation();
		if (creation == null) {
			return;
		}
		creation.mCreatePackage.clear();
		if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
			creation.mCreatePackageError = PersonalDataPresenter.PersonalInfoCollection.NETWORK_ERROR;
		} else {
			ExpPackageListClient client = (ExpPackageListClient) DataClientManager.getInstance().getClient(84);
			client.setPage(0);
			client.setType(2);
			client.request(true);
			List<ExpPackageInfo> list = client.getList(1);
			if (client.isSuccess() && list != null) {
				creation.mCreatePackage.addAll(list);
				creation.mCreatePackageError = PersonalDataPresenter.PersonalInfoCollection.NORMAL;
			} else {
				creation.mCreatePackageError = PersonalDataPresenter.PersonalInfoCollection.SERVER_ERROR;
			}
		}
		creation.setHasNewCreatePackage(true);
		presenter.updateItem(3);
	}
}
