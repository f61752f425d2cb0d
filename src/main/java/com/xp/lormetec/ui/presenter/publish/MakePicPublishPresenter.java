/*
 * Base square publishing with two changes: the adapter's auto-focus is turned off, and getFromPage
 * reports 61.
 */
package com.xp.lormetec.ui.presenter.publish;

import com.xp.lormetec.ui.callback.ISquarePublishView;
import com.xp.lormetec.view.adapter.SquarePublishAdapter;

public class MakePicPublishPresenter extends SquarePublishPresenter {

	public MakePicPublishPresenter(ISquarePublishView publishView) {
		super(publishView);
	}

	@Override
	public void configAdapter(SquarePublishAdapter adapter) {
		adapter.setAutoFocus(false);
	}

	@Override
	protected int getFromPage() {
		return 61;
	}

}
