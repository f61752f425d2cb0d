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

	/**
	 * Fills the list with the first page of packages of this list type (1 collected, 2 created) and
	 * gives the row's error code.
	 */
	static int loadPackages(List<Object> into, int type) {
		into.clear();
		if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
			return PersonalDataPresenter.PersonalInfoCollection.NETWORK_ERROR;
		}
		ExpPackageListClient client = (ExpPackageListClient) DataClientManager.getInstance().getClient(84);
		client.setPage(0);
		client.setType(type);
		client.request(true);
		List<ExpPackageInfo> list = client.getList(1);
		if (client.isSuccess() && list != null) {
			into.addAll(list);
			return PersonalDataPresenter.PersonalInfoCollection.NORMAL;
		}
		return PersonalDataPresenter.PersonalInfoCollection.SERVER_ERROR;
	}

	@Override
	public void run() {
		PersonalDataPresenter.PersonalInfoCollection collection = presenter.getCollection();
		if (collection == null) {
			return;
		}
		collection.isNewCollectPackageLoading = true;
		presenter.updateItem(2);
		collection.mCollectPackageError = loadPackages(collection.mCollectPackage, 1);
		collection.setHasNewCollectPackage(true);
		collection.isNewCollectPackageLoading = false;
		presenter.updateItem(2);
	}
}
