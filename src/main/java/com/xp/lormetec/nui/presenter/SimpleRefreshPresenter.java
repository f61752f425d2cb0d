/*
 * Loads the work list in one request and routes the result through the base class's refresh-only
 * handler, whatever the activity or needFlash value passed in.
 */
package com.xp.lormetec.nui.presenter;

import com.xp.lormetec.http.nclient.WorkListRequest;
import com.xp.lormetec.nui.view.IListFragmentView;
import com.xp.lormetec.ui.activity.BaseActivity;

public class SimpleRefreshPresenter extends BaseListPresenter{

	public SimpleRefreshPresenter(IListFragmentView ref) {
		super(ref);
	}

	@Override
	public void getDatas(BaseActivity activity, boolean needFlash) {
		WorkListRequest client = new WorkListRequest();
		client.setHandler(createOnlyRefreshHandler());
		client.request(false);
	}

}
