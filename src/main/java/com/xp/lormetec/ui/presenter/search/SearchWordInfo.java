/*
 * Serializable holder for search-input state: whether the typed word may be searched, whether it
 * is an expression package, the last searched word with its word type, and the word currently
 * being retrieved. It has only plain getters and setters with no validation, so callers keep these
 * fields consistent with each other; the type stays 0 until set.
 */
package com.xp.lormetec.ui.presenter.search;

import java.io.Serializable;

/**
 * 维护输入的搜索词是否可以被搜索
 * 
 */
public class SearchWordInfo implements Serializable{

	private boolean canSearch;// 是否可以被搜索
	
	private boolean isExpPackage;// 是否是表情包
	
	private String mSearchWord;// 最后被搜索的词
	
	private String mRetriveWord;// 正在检索的词
	
	private int mSearchWordType;// 最后被搜索的词对应的词类型

	public boolean isCanSearch() {
		return canSearch;
	}

	public void setCanSearch(boolean canSearch) {
		this.canSearch = canSearch;
	}

	public boolean isExpPackage() {
		return isExpPackage;
	}

	public void setExpPackage(boolean isExpPackage) {
		this.isExpPackage = isExpPackage;
	}

	public String getRetriveWord() {
		return mRetriveWord;
	}

	public void setRetriveWord(String mRetriveWord) {
		this.mRetriveWord = mRetriveWord;
	}

	public String getmSearchWord() {
		return mSearchWord;
	}

	public void setmSearchWord(String mSearchWord) {
		this.mSearchWord = mSearchWord;
	}

	public int getmSearchWordType() {
		return mSearchWordType;
	}

	public void setmSearchWordType(int mSearchWordType) {
		this.mSearchWordType = mSearchWordType;
	}
	
}
