package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.ExpPackageListClient;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.util.HttpUtils;

import java.util.List;

/**
 * Loads the collected expression packages (list type 1, first page) into row 2.
 */
class LoadPackageDataTask implements Runnable {
	private final PersonalDataPresenter presenter;

	LoadPackageDataTask(PersonalDataPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void run() {
		PersonalDataPresenter.PersonalInfoCollection collection = presenter.getCollection();
		if (collection == null) {
			return;
		}
		collection.isNewCollectPackageLoading = true;
		presenter.updateItem(2);
		collection.mCollectPackage.clear();
		if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
			collection.mCollectPackageError = PersonalDataPresenter.PersonalInfoCollection.NETWORK_ERROR;
		} else {
			ExpPackageListClient client = (ExpPackageListClient) DataClientManager.getInstance().getClient(84);
			client.setPage(0);
			client.setType(1);
			client.request(true);
			List<ExpPackageInfo> list = client.getList(1);
			if (client.isSuccess() && list != null) {
				collection.mCollectPackage.addAll(list);
				collection.mCollectPackageError = PersonalDataPresenter.PersonalInfoCollection.NORMAL;
			} else {
				collection.mCollectPackageError = PersonalDataPresenter.PersonalInfoCollection.SERVER_ERROR;
			}
		}
		collection.setHasNewCollectPackage(true);
		collection.isNewCollectPackageLoading = false;
		presenter.updateItem(2);
	}
}
