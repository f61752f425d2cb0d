/*
 * Adds page and, when set, categoryId to the base query. The two-argument constructor leaves
 * categoryId null.
 */
package com.xp.tugele.utils.pingback.params;

public class PageParams extends BasePingbackParams {

    protected int page;
    private Integer categoryId;



    public PageParams(int action, int page) {
        this(action, page, null);
    }

    public PageParams(int action, int page, Integer categoryId) {
        super(action);
        this.page = page;
        this.categoryId = categoryId;
    }

    @Override
    public String buildQuery() {
        String result = super.buildQuery();
        if (result == null) {
            return null;
        }

        // Example: action 3 and page 5 give &action=3&page=5. With categoryId 7 the query becomes
        // &action=3&page=5&categoryId=7.
        return categoryId == null ? result + "&page=" + page : result + "&page="
                + page + "&categoryId=" + categoryId;
    }
}
