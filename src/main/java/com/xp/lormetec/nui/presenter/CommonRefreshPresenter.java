/*
 * Loads the top classify list in one request and hands the result to the shared refresh-only
 * handler from the base list presenter, whatever the activity or needFlash value passed in.
 */
package com.xp.lormetec.nui.presenter;

import com.xp.lormetec.http.nclient.TopClassifyListRequest;
import com.xp.lormetec.nui.view.IListFragmentView;
import com.xp.lormetec.ui.activity.BaseActivity;

public class CommonRefreshPresenter extends BaseListPresenter{

	public CommonRefreshPresenter(IListFragmentView ref) {
		super(ref);
	}

	@Override
	public void getDatas(BaseActivity activity, boolean needFlash) {
		TopClassifyListRequest client = new TopClassifyListRequest();
		client.setHandler(createOnlyRefreshHandler());
		// The handler is attached before request is called, so the response has a receiver when it
		// arrives.
		client.request(false);
	}

}
