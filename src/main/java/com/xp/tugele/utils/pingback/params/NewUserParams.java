/*
 * Adds isNewUser and loginType after the UserParams query, so they follow userId. A null result
 * from the parent is passed through.
 */
package com.xp.tugele.utils.pingback.params;

public class NewUserParams extends UserParams {

	private int isNewUser;
	private int loginType;
	public NewUserParams(int action, int isNewUser, String userId, int loginType) {
		super(action, userId);
		this.isNewUser = isNewUser;
		this.loginType = loginType;
	}
	
	@Override
	public String buildQuery() {
		String result = super.buildQuery();
		return result == null ? null : result + "&isNewUser=" + isNewUser
				+ "&loginType=" + loginType;
	}
}
