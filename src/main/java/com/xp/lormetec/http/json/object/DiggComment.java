/*
 * Carries a like notice: the user who acted, a payload of unspecified type, and the base content
 * string that names the kind of like. Each check compares that content exactly, so at most one
 * check is true, and a null content makes all of them false.
 */
package com.xp.lormetec.http.json.object;

public class DiggComment extends BaseCommentInfo{
	private SquareUserInfo user;
	private Object data;
	public SquareUserInfo getUser() {
		return user;
	}
	public void setUser(SquareUserInfo user) {
		this.user = user;
	}
	public void setData(Object data) {
		this.data = data;
	}
	public Object getData() {
		return data;
	}
	
	public boolean isDigg(){
		return "digg".equals(getContent());
	}
	public boolean isDiggHomeMadeClassify(){
		return "digg-home-made-classify".equals(getContent());
	}
	public boolean isDiggWork(){
		return "digg-work".equals(getContent());
	}

	// The names the views call these by.
	public boolean isSquare() {
		return isDigg();
	}

	public boolean isExpPackage() {
		return isDiggHomeMadeClassify();
	}

	public boolean isSoundsWork() {
		return isDiggWork();
	}
}
