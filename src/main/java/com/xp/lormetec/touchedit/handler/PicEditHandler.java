package com.xp.lormetec.touchedit.handler;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.xp.lormetec.widget.view.touchedit.TouchEditView;

import java.util.List;

public interface PicEditHandler extends EditHandler {

	/**
	 * Draws the edit views onto origin and returns it, or null if stopped or a view failed to draw.
	 */
	Bitmap renderTouchViews(Bitmap origin, Rect limitRect, List<TouchEditView> editViews);

}
