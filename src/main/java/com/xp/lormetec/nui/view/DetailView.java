/*
 * Callbacks a picture detail screen implements: show the template and the share targets, toggle a
 * dialog, delete a picture, refresh related works, send pingbacks, and show updated collect, add,
 * up, share and download counts given as strings.
 */
package com.xp.lormetec.nui.view;

import com.xp.lormetec.http.json.object.PicChangeWordGroup;
import com.xp.lormetec.http.json.object.PicInfo;

/**
 * <p>
 * detail接口
 * </p>
 */

public interface DetailView {
	void showTemplate(final PicInfo dataObj);

	void showUp(final boolean isUped);

	void showShare(PicInfo picInfo, String shareUrl, boolean isUseScreenshots);

	void showDialog();

	void hideDialog();

	void deletePic(PicInfo picInfo);

	void updateRelatedWorks(PicChangeWordGroup group, PicInfo currentPic,
			int topCount);

	void updateCollectNum(String num);

	void updateAddNum(String num);

	void updateUpNum(String num);

	void updateShareNum(String num);

	void updateDownloadNum(String num);

	void pingback(int callbackId, PicInfo info);
}
