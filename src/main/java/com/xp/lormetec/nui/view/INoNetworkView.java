/*
 * Single-method contract for pages that can switch to a no-network placeholder.
 */
package com.xp.lormetec.nui.view;

public interface INoNetworkView {
	/**页面进入没有网络的blank view模式*/
	void showNonetworkPage();
}
