/*
 * Serializable holder for a style's font, display name and item id, kept by TextStyle as
 * mStanderWordObj.
 */
package com.xp.lormetec.local.data.object;

import java.io.Serializable;

public class StanderWordObj implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 字体
	 */
	public String font;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * item id
	 */
	public int id;

}
