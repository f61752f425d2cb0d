/*
 * Single-method callback that hands back a finished result bitmap.
 */
package com.xp.lormetec.camera;

import android.graphics.Bitmap;

public interface CameraCallback {
	void onCameraFinish(final Bitmap result);
}
