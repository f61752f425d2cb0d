/*
 * Adds picType and the optional categoryId and recommandId to the base query, and several
 * subclasses build on this result.
 */
package com.xp.tugele.utils.pingback.params;

public class PicTypeParams extends BasePingbackParams {

    /**
     * Leaves categoryId and recommandId null, so only &picType=N is added.
     */
    public PicTypeParams(int action, int picType) {
        this(action, picType, null, null);
    }

    public PicTypeParams(int action, int picType, Integer categoryId, Integer recommandId) {
        super(action);
        this.picType = picType;
        this.categoryId = categoryId;
        this.recommandId = recommandId;
    }

    private int picType;
    private Integer categoryId;
    private Integer recommandId;

    @Override
    public String buildQuery() {
        String result = super.buildQuery();
        if (result == null) {
            return null;
        }
        // Example: picType 2, a null categoryId and recommandId 8 give &picType=2&recommandId=8.
        StringBuilder sb = new StringBuilder(result + "&picType=" + picType);
        if (categoryId != null) {
            sb.append("&categoryId=").append(categoryId);
        }
        if (recommandId != null) {
            sb.append("&recommandId=").append(recommandId);
        }

        return sb.toString();
    }

}
