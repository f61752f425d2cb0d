/*
 * Contract for fragments that commit their data, returning a boolean, and redraw their views.
 */
package com.xp.ui;

public interface FragmentInterface {

	public boolean commitData();

	public void refreshViews();
}
