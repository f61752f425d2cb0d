/*
 * Reuses NewSavePresenter paging with its own works query, and shows only server results without
 * appending local saved pictures.
 */
package com.xp.lormetec.ui.presenter.work;

import com.xp.lormetec.http.json.PersonalSoundExpWorkClient;
import com.xp.lormetec.ui.callback.IListPullView;

import java.util.List;

public class PersonalWorkPresenter extends NewSavePresenter {
	public PersonalWorkPresenter(IListPullView iListPullview, String userId) {
		super(iListPullview, userId);
	}

	/**
	 * Same page and user as the parent class, but with different fixed filter arguments.
	 */
	@Override
	protected void setGetWorksClient(PersonalSoundExpWorkClient client) {
		if (client != null) {
			client.setQuery(mCurrentPage, 1, userId, -1, 0);
		}
	}


	@Override
	protected void getLocalData(PersonalSoundExpWorkClient client,
			List<?> list) {
		//为空方法，不做拼后面的本地数据
	}
}
