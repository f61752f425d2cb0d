package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;

/**
 * Picture viewer opened from the personal page (from: the section it was opened from). Pictures
 * may be collected or removed in the viewer, so closing it reloads the collected pictures.
 */
class OpenDetialPicCallback implements ActionListener {
	private final PersonalDataPresenter presenter;
	private final int from;

	OpenDetialPicCallback(PersonalDataPresenter presenter, int from) {
		this.presenter = presenter;
		this.from = from;
	}

	@Override
	public void onPingback(int pingbackType, PicInfo picProperty) {
	}

	@Override
	public void onRefresh(Callback callback) {
	}

	@Override
	public void onClose() {
		presenter.loadingCollectPics();
	}
}
