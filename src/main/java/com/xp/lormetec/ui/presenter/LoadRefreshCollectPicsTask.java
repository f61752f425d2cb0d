package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.http.json.object.PicInfo;

import java.util.List;

/**
 * Reloads the collected pictures of row 2 from the local table, showing the row's spinner while
 * it runs. The row rebuilds its grid because hasNewCollectPic is set.
 */
class LoadRefreshCollectPicsTask implements Runnable {
	private final PersonalDataPresenter presenter;

	LoadRefreshCollectPicsTask(PersonalDataPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void run() {
		PersonalDataPresenter.PersonalInfoCollection collection = presenter.getCollection();
		if (collection == null) {
			return;
		}
		collection.isNewCollectPicLoading = true;
		presenter.updateItem(2);
		List<PicInfo> list = DatabaseHelper.getPicInfos();
		collection.mCollectPic.clear();
		collection.mCollectPic.addAll(list);
		collection.mCollectPicError = PersonalDataPresenter.PersonalInfoCollection.NORMAL;
		collection.setHasNewCollectPic(true);
		collection.isNewCollectPicLoading = false;
		presenter.updateItem(2);
	}
}
