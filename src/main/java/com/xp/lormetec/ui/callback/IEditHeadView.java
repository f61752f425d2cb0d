/*
 * Empty interface: implementers take on no methods at all.
 */
package com.xp.lormetec.ui.callback;

public interface IEditHeadView {
}
