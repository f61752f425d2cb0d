/*
 * Search word entry with a checked flag for picking user interests; the flag is false until
 * setChecked is called.
 */
package com.xp.lormetec.http.json.object;

import com.xp.lormetec.ui.presenter.search.SearchWordInfo;

/**
 * 对应选择用户感兴趣的条目类
 */
public class ChooseUserTagInfo extends SearchWordInfo {
	private boolean mIsChecked;
	
	public void setChecked(boolean checked) {
		mIsChecked = checked;
	}
	
	public boolean isChecked() {
		return mIsChecked;
	}
	
}
