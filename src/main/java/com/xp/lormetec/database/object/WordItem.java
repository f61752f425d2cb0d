package com.xp.lormetec.database.object;

/**
 * A section of the search page: its title and its type (1 hot words of a category, 2 search
 * history).
 */
public class WordItem {

	private String name;

	private int type;

	public WordItem(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
