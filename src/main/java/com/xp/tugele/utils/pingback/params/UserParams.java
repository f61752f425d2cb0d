/*
 * Adds the user fields to the base query, ending with userId, which is written even when it is
 * null.
 */
package com.xp.tugele.utils.pingback.params;

public class UserParams extends BasePingbackParams {

    private String userId = null;
    private String imageSource = null;
    private boolean isRecommand = false;

    public UserParams(int action, String userId) {
        super(action);
        this.userId = userId;
    }

    public UserParams(int action, String userId, boolean isRecommand) {
        this(action, userId);
        this.isRecommand = isRecommand;
    }

    @Override
    public String buildQuery() {
        String result = super.buildQuery();
        if (result == null) {
            return null;
        }
        if (imageSource != null) {
            result += "&imageSource=" + imageSource;
        }
        // isRecommand adds &isRecommand=1 only when true, and false leaves the key out rather than
        // writing 0. Action 5, user u and true give &action=5&isRecommand=1&userId=u.
        if (isRecommand) {
            result += "&isRecommand=" + "1";
        }
        result += "&userId=" + userId;
        return result;
    }
}
