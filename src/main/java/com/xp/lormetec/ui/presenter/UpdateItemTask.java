package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.ui.callback.IPersonalDataView;

/**
 * Rebinds one row of the personal page; posted by PersonalDataPresenter.updateItem.
 */
class UpdateItemTask implements Runnable {
	private final PersonalDataPresenter presenter;
	private final int index;

	UpdateItemTask(PersonalDataPresenter presenter, int index) {
		this.presenter = presenter;
		this.index = index;
	}

	@Override
	public void run() {
		IPersonalDataView view = presenter.mRef.get();
		if (view != null && view.getAdapter() != null) {
			view.getAdapter().notifyItemChanged(index);
		}
	}
}
