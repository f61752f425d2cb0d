package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.SaveStatusClient;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.util.HttpUtils;

import java.util.List;

/**
 * Loads the first page of collected statuses into row 2, as StatusSavePersenter does on a
 * refresh.
 */
class LoadStatusDataTask implements Runnable {
	private final PersonalDataPresenter presenter;

	LoadStatusDataTask(PersonalDataPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void run() {
		PersonalDataPresenter.PersonalInfoCollection collection = presenter.getCollection();
		if (collection == null) {
			return;
		}
		collection.isNewCollectStatusLoading = true;
		presenter.updateItem(2);
		collection.mCollectStatus.clear();
		if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
			collection.mCollectStatusError = PersonalDataPresenter.PersonalInfoCollection.NETWORK_ERROR;
		} else {
			SaveStatusClient client = (SaveStatusClient) DataClientManager.getInstance().getClient(38);
			client.setLastId(0);
			client.request(true);
			List<SquareInfo> list = client.getList(1);
			if (client.isSuccess() && list != null) {
				collection.mCollectStatus.addAll(list);
				collection.mCollectStatusError = PersonalDataPresenter.PersonalInfoCollection.NORMAL;
			} else {
				collection.mCollectStatusError = PersonalDataPresenter.PersonalInfoCollection.SERVER_ERROR;
			}
		}
		collection.setHasNewCollectStatus(true);
		collection.isNewCollectStatusLoading = false;
		presenter.updateItem(2);
	}
}
