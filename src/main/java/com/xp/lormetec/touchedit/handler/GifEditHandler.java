/*
 * Contract for burning edit views into a gif; GifTouchEditHandler returns the output path or null.
 */
package com.xp.lormetec.touchedit.handler;

import android.graphics.Rect;

import com.xp.lormetec.widget.view.touchedit.TouchEditView;

import java.util.List;

public interface GifEditHandler extends EditHandler {

	public String encodeGif(final String inPath, final String outPath, final Rect limitRect, final List<TouchEditView> edits, int width, int height);

}
