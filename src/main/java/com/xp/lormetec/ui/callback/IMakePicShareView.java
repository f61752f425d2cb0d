/*
 * Contract with no parent. The implementer supplies its BaseActivity, PicInfo, an int picture
 * source and two boolean choices, and accepts Runnables through runOnUi.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.activity.BaseActivity;

public interface IMakePicShareView {
	public void showLoadingDialog();

	public void hideLoadingDialog();

	public void onBackPressed();

	public void runOnUi(Runnable r);

	public int getPicSource();

	public BaseActivity getBaseActivity();

	public boolean isPrivate();

	public boolean isSaveToPhotos();

	public PicInfo getPic();
}
