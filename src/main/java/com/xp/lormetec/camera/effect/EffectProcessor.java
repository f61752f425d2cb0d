/*
 * Contract for an image effect: given a source bitmap and a context, return the processed bitmap.
 */
package com.xp.lormetec.camera.effect;

import android.content.Context;
import android.graphics.Bitmap;

public interface EffectProcessor {
	Bitmap process(final Bitmap oriBitmap, final Context context);
}
