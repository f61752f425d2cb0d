package com.xp.lormetec.database.object;

/**
 * One queued operation of the account sync, as stored in tb_sync_log_info: its type and its data
 * (the operation itself, as JSON text).
 */
public class SyncLogItem {

	private int type;

	private String data;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
