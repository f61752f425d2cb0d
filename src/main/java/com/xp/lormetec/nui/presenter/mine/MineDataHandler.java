/*
 * Gives the "mine" screen its data: its list, its created-expression entries and the user's three
 * work counts.
 */
package com.xp.lormetec.nui.presenter.mine;

import java.util.List;

public interface MineDataHandler {
	List<Object> loadList();

	boolean fillCreateExp(List<Object> list);

	int[] getWorkCounts(final String userId);
}
