/*
 * Joins IEditNameHandler with IShowToastHandler and adds no members.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.IEditNameHandler;
import com.xp.lormetec.ui.callback.abs.IShowToastHandler;

public interface IEditNameView extends IEditNameHandler, IShowToastHandler {

}
