/*
 * Adds page and refreshType, preceded by categoryId when it is non-null. Here categoryId is a
 * String, not an Integer.
 */
package com.xp.tugele.utils.pingback.params;

public class RefreshParams extends BasePingbackParams {

	protected int page;
	private String categoryId = null;

	private int refreshType;
	
	public RefreshParams(int action, int page, int refreshType, String categoryId) {
		super(action);
		this.page = page;
		this.refreshType = refreshType;
		this.categoryId = categoryId;
	}

	@Override
	public String buildQuery() {
		String result = super.buildQuery();
		if (result == null) {
			return null;
		}
		if(categoryId != null) {
		    result += "&categoryId=" + categoryId;
		}
		// For example, page 1, refreshType 2 and categoryId a yield
		// &categoryId=a&page=1&refreshType=2.
		return result + "&page=" + page + "&refreshType=" + refreshType;
	}
}
