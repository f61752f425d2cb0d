/*
 * Callbacks a detail picture view uses to report pingback, refresh and close actions.
 */
package com.xp.lormetec.ui.presenter.detialpic;

import com.xp.lormetec.http.json.object.PicInfo;

public interface ActionListener {
	void onPingback(int pingType, PicInfo info);

	void onRefresh(Callback callback);

	void onClose();
}
