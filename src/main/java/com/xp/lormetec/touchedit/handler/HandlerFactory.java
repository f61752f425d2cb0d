/*
 * Maps numeric handler type codes to new handler instances: 49 gives a picture handler, 65 a gif
 * handler, and any other code gives null.
 */
package com.xp.lormetec.touchedit.handler;

public class HandlerFactory {

	public static PicEditHandler createPicHandler(int type) {
		PicTouchEditHandler handler = null;
		switch (type) {
		case 49:
			handler = new PicTouchEditHandler();
			break;
		default:
			break;
		}
		return handler;
	}

	public static GifEditHandler createGifHandler(int type) {
		GifTouchEditHandler handler = null;
		switch (type) {
		case 65:
			handler = new GifTouchEditHandler();
			break;
		default:
			break;
		}
		return handler;
	}

}
