/*
 * Shared codes for pingback action types, share content kinds and the no-position marker.
 */
package com.xp.lormetec.ui.presenter.detialpic;

public interface ScanDetialPicConstants {
	int PING_PIC_DOWNLOAD = 1;
	int PING_PIC_COLLECT = 2;
	int PING_PIC_SHARE = 3;
	int PING_PIC_QQ_INPUT = 4;
	int PING_PIC_MAKE = 5;
	int PING_PIC_PRAISE = 6;
	int PING_PIC_PLAY = 7;
	int SHARE_IMAGE = 1;
	int SHARE_GIF = 2;
	int SHARE_NONE = -1;
	int POSITION_NONE = -1;

}
