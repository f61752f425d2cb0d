package com.xp.lormetec.ui.presenter;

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
		creation.mCreatePackageError = LoadPackageDataTask.loadPackages(creation.mCreatePackage, 2);
		creation.setHasNewCreatePackage(true);
		presenter.updateItem(3);
	}
}
