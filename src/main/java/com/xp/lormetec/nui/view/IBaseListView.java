/*
 * List screen contract: show a full list or a page with an end flag, report refresh and loading
 * state, take paging counts, and expose its BaseActivity.
 */
package com.xp.lormetec.nui.view;

import com.xp.lormetec.LoginUserInfo;
import com.xp.lormetec.ui.activity.BaseActivity;

import java.util.List;

public interface IBaseListView {
	void showList(List<Object> list);

	void showListWithMore(List<Object> list, boolean isEnd);

	void setPresenter(LoginUserInfo loginUserInfo);

	void showRefresh(boolean isShow);

	void updateCount(int pageSize, int pageNo, int dataSize);

	void refresh();

	boolean isLoading();

	BaseActivity getBaseActivity();
}
