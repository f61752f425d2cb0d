/*
 * Adds nothing to IEditNameHandler; it gives that contract a new name.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.IEditNameHandler;

public interface ICutPicView extends IEditNameHandler{
}
