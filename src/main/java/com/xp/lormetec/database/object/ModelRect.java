package com.xp.lormetec.database.object;

import java.io.Serializable;

/**
 * The sides of a rectangle, in the units of whoever fills it: pixels for a model's photo slot,
 * grid cells for a hot category's cover layout.
 */
public class ModelRect implements Serializable {

	private static final long serialVersionUID = 1L;

	public int left;

	public int top;

	public int right;

	public int bottom;

	/**
	 * "[left,top,right,bottom]"; equal rects give equal strings, so a layout's text can serve as a key.
	 */
	@Override
	public String toString() {
		return "[" + left + "," + top + "," + right + "," + bottom + "]";
	}
}
