/*
 * Serializable description of a model category: id, type code, order, name, time, default filter
 * and head type, a "new" flag, and its index.
 */
package com.xp.lormetec.database.object;

import java.io.Serializable;

public class ModelType implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int type;
	private int order;
	private String name;
	private long time;
	private int defaultFilter;
	private int defaultHeadType;
	/**
	 * Starts false and changes only through setNew.
	 */
	private boolean isNew = false ;
	/**
	 * Kept separate from order; both are plain values set by callers.
	 */
	private int index;
	public long getTime(){
		return time;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setTime(long time){
		this.time = time;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNew(boolean isNew){
		this.isNew = isNew;
	}
	public int getId() {
		return id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getName() {
		return name;
	}

	public void setDefaultFilter(int defaultFilter) {
		this.defaultFilter = defaultFilter;
	}

	public void setDefaultHeadType(int defaultHeadType) {
		this.defaultHeadType = defaultHeadType;
	}
	public boolean isNew(){
		return isNew;
	}

	/**
	 * The position of this type in the server's list.
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getOrder() {
		return order;
	}

	public int getDefaultFilter() {
		return defaultFilter;
	}

	public int getDefaultHeadType() {
		return defaultHeadType;
	}

}
