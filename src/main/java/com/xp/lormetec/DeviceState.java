/*
 * Holds one enabled flag, which is true when constructed.
 */
package com.xp.lormetec;

public class DeviceState {

	private boolean enabled;

	public DeviceState() {
		enabled = true;
	}
}
