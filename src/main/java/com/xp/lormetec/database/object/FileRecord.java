/*
 * Plain record of a stored file: its row id, local path, name, source url, a time value and a
 * count.
 */
package com.xp.lormetec.database.object;

public class FileRecord {

	private long id;

	private String path;

	private String name;

	private long time;

	private String url;

	private int count;

	public long getId() {
		return id;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public int getCount() {
		return count;
	}

	public long getTime() {
		return time;
	}

}
