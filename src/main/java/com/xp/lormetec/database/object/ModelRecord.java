/*
 * Plain record holding an integer id, a time value and a count.
 */
package com.xp.lormetec.database.object;

public class ModelRecord {

	private int id;

	private long time;

	private int count;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

}
