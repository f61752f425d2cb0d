/*
 * Callbacks a board style screen receives: the style list, a rendered image with hash and share
 * URL, and loading and no-content states.
 */
package com.xp.lormetec.nui.view;

import android.content.Context;

import java.util.List;

public interface IBoardExpView {
	void onReady();

	void showNoContent(int resId);

	void showImage(String imageUrl, String imageHash, String shareUrl);

	void showStyles(List infoList);

	void showLoading(boolean isShow);

	Context getContext();
}
