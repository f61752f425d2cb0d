/*
 * Builds the square status report on top of PageParams. Its constructors fill either userId, with
 * an optional categoryId, or isFromSquareHot and statusId.
 */
package com.xp.tugele.utils.pingback.params;

public class SquareStatusParams extends PageParams {

    private boolean isFromSquareHot = false;
    private String userId = null;
    private Integer statusId = null;

    public SquareStatusParams(int action, int page, String userId) {
        super(action, page);
        this.userId = userId;

    }

    public SquareStatusParams(int action, int page, String userId, Integer categoryId) {
        super(action, page, categoryId);
        this.userId = userId;
    }

    public SquareStatusParams(int action, int page, boolean isFromSquareHot, int statusId) {
        super(action, page);
        this.isFromSquareHot = isFromSquareHot;
        this.statusId = statusId;
    }

    @Override
    public String buildQuery() {
        // On page 13, the flag is written as 1 or 0 together with statusId, which reads null
        // unless the third constructor was used, and userId is ignored. Page 13, true and 42 add
        // &isFromSquareHot=1&statusId=42. On other pages, only a non-null userId is added.
        String result = super.buildQuery();
        if (result == null)
            return null;
        // page 13 is the status detail page
        if (page == 13) {
            result += "&" + "isFromSquareHot" + "=" + (isFromSquareHot ? "1" : "0") + "&" + "statusId" + "=" + statusId;
        } else {
            if (userId != null) {
                result += "&userId=" + userId;
            }
        }
        return result;

    }
}
