/*
 * Appends &time=N after the page query of PageParams and passes through null from the parent.
 * categoryId is never set here.
 */
package com.xp.tugele.utils.pingback.params;

public class PageTimeParams extends PageParams {

	private int time;
	public PageTimeParams(int action, int page, int time) {
		super(action, page);
		this.time = time;
	}
	
	@Override
	public String buildQuery() {
		String result = super.buildQuery();
		return result == null ? null : result + "&time=" + time;
	}

}
