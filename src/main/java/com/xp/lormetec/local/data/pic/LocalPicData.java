/*
 * Describes one local picture filter entry: an id, a name, a filter type code held in the field
 * type, and an icon resource, all set through plain setters. typeFromLevel maps levels 1 to 13
 * onto fixed type codes.
 */
package com.xp.lormetec.local.data.pic;

public class LocalPicData {
	private int id;
	private String name;
	private int type;
	/** Drawable shown for a filter in the head editor's filter list. */
	private int iconRes;

	/**
	 * Any level outside 1 to 13 falls through the switch and returns 0, the same code as level 1.
	 * The codes do not rise in step with the level: level 9 gives 32 but level 10 gives 24.
	 */
	public static int typeFromLevel(int level) {
		int type = 0;
		switch (level) {
		case 1:
			type = 0;
			break;
		case 2:
			type = 2;
			break;
		case 3:
			type = 6;
			break;
		case 4:
			type = 8;
			break;
		case 5:
			type = 13;
			break;
		case 6:
			type = 17;
			break;
		case 7:
			type = 21;
			break;
		case 8:
			type = 22;
			break;
		case 9:
			type = 32;
			break;
		case 10:
			type = 24;
			break;
		case 11:
			type = 35;
			break;
		case 12:
			type = 37;
			break;
		case 13:
			type = 50;
			break;
		}
		return type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setFilterType(int type) {
		this.type = type;
	}

	public int getFilterType() {
		return type;
	}


	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}
}
