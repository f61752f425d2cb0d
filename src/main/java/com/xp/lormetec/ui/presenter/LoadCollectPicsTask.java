package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.http.json.object.PicInfo;

import java.util.List;

/**
 * Reads the collected pictures of row 2 again from the local table, without the spinner, so the
 * row shows what was collected or removed meanwhile.
 */
class LoadCollectPicsTask implements Runnable {
	private final PersonalDataPresenter presenter;

	LoadCollectPicsTask(PersonalDataPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void run() {
		PersonalDataPresenter.PersonalInfoCollection collection = presenter.getCollection();
		if (collection == null) {
			return;
		}
		List<PicInfo> list = DatabaseHelper.getPicInfos();
		collection.mCollectPic.clear();
		collection.mCollectPic.addAll(list);
		collection.setHasNewCollectPic(true);
		presenter.updateItem(2);
	}
}
