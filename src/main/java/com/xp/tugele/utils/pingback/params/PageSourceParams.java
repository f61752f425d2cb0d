/*
 * Adds optional from and position values after the page and category part that PageParams
 * produces.
 */
package com.xp.tugele.utils.pingback.params;

public class PageSourceParams extends PageParams {

    private Integer from;
    private Integer position;

    public PageSourceParams(int action, int page, Integer categoryId, Integer from, Integer position) {
        super(action, page, categoryId);
        this.from = from;
        this.position = position;
    }

    @Override
    public String buildQuery() {
        String result = super.buildQuery();

        if (result == null) {
            return null;
        }
        // Each of from and position is appended only when non-null, in that order. For example,
        // from 2 with a null position adds just &from=2.
        StringBuilder sb = new StringBuilder(result);
        if (from != null) {
            sb.append("&from=").append(from);
        }
        if (position != null) {
            sb.append("&position=").append(position);
        }

        return sb.toString();

    }
}
