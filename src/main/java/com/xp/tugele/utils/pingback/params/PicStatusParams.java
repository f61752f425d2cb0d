/*
 * Appends picType and statusId after a PageParams query built without a categoryId, and returns
 * null if the parent does.
 */
package com.xp.tugele.utils.pingback.params;

public class PicStatusParams extends PageParams {
	private int picType;
	private long statusId;
	public PicStatusParams(int action, int page, int picType, long statusId) {
		super(action, page);
		this.picType = picType;
		this.statusId = statusId;
	}
	
	@Override
	public String buildQuery() {
		String result = super.buildQuery();
		return result == null ? null : result + "&picType=" + picType + "&statusId=" + statusId;
	}

}
