/*
 * Appends statusId after the UserParams query, so it follows userId. A null result from the parent
 * is passed through.
 */
package com.xp.tugele.utils.pingback.params;

public class UserStatusParams extends UserParams {
	private int statusId;

	public UserStatusParams(int action, String userId, int statusId) {
		super(action, userId);
		this.statusId = statusId;
	}
	
	@Override
	public String buildQuery() {
		String result = super.buildQuery();
		return result == null ? null : result + "&statusId=" + statusId;
	}

}
