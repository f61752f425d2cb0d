/*
 * Hot picture category: a name, type, description, layout rectangles from ModelRect, an array of
 * ids to show and the list of PicInfo items. getShowPics maps each id in showIdArray to a picture
 * through findPicById. It resets each picture's save state before returning it, as prepareAllPics
 * does for the whole list.
 */
package com.xp.lormetec.http.json.object;

import com.xp.lormetec.database.object.ModelRect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 对应的热图的类
 */
public class HotPicCategory implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int type;
	private String description;
	private ModelRect[] rectArray;
	private int[] showIdArray;
	private String name;
	private int id;
	private boolean isPicCategory = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Starts empty with capacity 1. resetPicList clears this list and then swaps in a new one, so
	 * a reference taken earlier from getPicList is left empty and detached.
	 */
	private List<PicInfo> pathList = new ArrayList<PicInfo>(1);
	
	public void addPicList(List<PicInfo> list) {
		// The whole list is appended unless every element is already present, so a list that only
		// partly overlaps adds its repeated items again.
		if (list != null && list.size() > 0 && !pathList.containsAll(list)) {
			pathList.addAll(list);
		}
	}

	public void setShowIdArray(int[] showIdArray) {
		this.showIdArray = showIdArray;
	}

	public void setRectArray(ModelRect[] rectArray) {
		this.rectArray = rectArray;
	}

	public String getName() {
		return name;
	}
	
	public void resetPicList(int len) {
		pathList.clear();
		pathList = new ArrayList<PicInfo>(len);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<PicInfo> getPicList() {
		return pathList;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void prepareAllPics() {
		int len = pathList.size();
		for (int i=0; i< len;i++) {
			PicInfo info = pathList.get(i);
			if (info != null) {
				info.resetSaveState();
			}
		}
	}
	
	/**
	 * Searches by id in order. With no match it returns a random element, so it returns null only
	 * for an empty list. For example, with three pictures and no match, the index is (int)(3 *
	 * random), which falls in 0 to 2.
	 */
	public PicInfo findPicById(int id) {
		if (pathList.size() != 0) {
			int len = pathList.size();
			for (int i = 0; i < len; i++) {
				PicInfo info = pathList.get(i);
				if (info.getId() == id) {
					return info;
				}
			}
			// 找不到时随机返回一张
			int index = (int) (len * Math.random());
			return pathList.get(index);
		}
		return null;
	}

	public int getType() {
		return type;
	}
	
	public String getDescription() {
		return description;
	}
	
	public ModelRect[] getRectArray() {
		return rectArray;
	}
	
	/**
	 * Concatenates each rect's toString with no separator; a null array gives an empty string.
	 */
	public String getRectsString() {
		String rectString = "";
		if (rectArray != null) {
			for (ModelRect rect : rectArray) {
				rectString += rect.toString();
			}
		}
		return rectString;
	}
	
	public int[] getShowIdArray() {
		return showIdArray;
	}
	
	/**
	 * Because findPicById falls back to a random picture, a missing id still yields one, and the
	 * result can hold the same picture twice.
	 */
	public List<PicInfo> getShowPics() {
		List<PicInfo> showPics = new ArrayList<PicInfo>();
		if (showIdArray != null && showIdArray.length > 0) {
			for (int i = 0; i < showIdArray.length; i++) {
				PicInfo picIndex = findPicById(showIdArray[i]);
				if (picIndex != null) {
					picIndex.resetSaveState();
					showPics.add(picIndex);
				}
			}
		}
		return showPics;
	}

	// The names the views call these by.
	public String getTitle() {
		return getName();
	}
}
