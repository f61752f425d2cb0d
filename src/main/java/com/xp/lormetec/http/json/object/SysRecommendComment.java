/*
 * System notice whose kind is named by the base content string. Each check is an exact,
 * case-sensitive match, so a null or unknown content makes all three false.
 */
package com.xp.lormetec.http.json.object;

public class SysRecommendComment extends BaseCommentInfo{

	/**
	 * Payload of unspecified type, stored and returned as given.
	 */
	private Object data;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean isSysRecommend(){
		return "sys-recommend".equals(getContent());
	}
	public boolean isSysRecommendHomeMadeClassify(){
		return "sys-recommend-home-made-classify".equals(getContent());
	}
	public boolean isSysAttend(){
		return "sys-attend".equals(getContent());
	}
	
}
