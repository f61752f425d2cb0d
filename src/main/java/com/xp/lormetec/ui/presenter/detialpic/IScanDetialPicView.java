/*
 * View contract that detail-picture presenters drive: show or hide dialogs and errors, refresh the
 * image pager and index text, toggle the action buttons, fill the share list, and expose the
 * hosting activity, fragment and current video layout.
 */
package com.xp.lormetec.ui.presenter.detialpic;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.local.data.bean.ShareItem;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.fragment.abs.BaseFragment;

import java.util.List;

public interface IScanDetialPicView {
	void hideDialog();

	void showDialog();

	void updateImageAdapter();

	/**
	 * Receives the already formatted index text, such as the result of getNumIndex.
	 */
	void updateNumIndex(String valueOf);

	void updatePriaseSelection(boolean isCurrentDetial, boolean praised,
			int praiseNum);

	void closeWin();

	void updateShoucangBtn(boolean shoucang);

	void updatePraiseBtn(boolean praised);

	void updateDownloadBtn(boolean download);

	void showNetErr();

	void updateShareBtn(boolean share);

	void updateShareList(List<ShareItem> shareTypeList);

	void showServerErr();

	void pingback(int enter);

	void updateMakeBtn(boolean make);

	BaseActivity getBaseActivity();

	void updateShareList(boolean clear);

	void updateActionBtn(TextView btn, boolean localList, boolean share,
			boolean collect);

	void updateMakeVideoBtn(boolean make);

	void updateDeleteBtn(boolean canDelete);

	BaseFragment getBaseFragment();

	RelativeLayout getCureentVideoLayout();
}
