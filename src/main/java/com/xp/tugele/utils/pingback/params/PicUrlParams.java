/*
 * Adds the picture URL, the picture type and a 1 or 0 flag for isFromSquareHot to the base query.
 */
package com.xp.tugele.utils.pingback.params;

public class PicUrlParams extends BasePingbackParams {

    private boolean isFromSquareHot = false;
    private String picUrl = null;
    private Integer categoryId = null;
    private int picType;

    public PicUrlParams(int action, String picUrl, int picType, boolean isFromSquareHot) {
        super(action);
        this.picUrl = picUrl;
        this.picType = picType;
        this.isFromSquareHot = isFromSquareHot;
    }

    public PicUrlParams(int action, String picUrl, int picType, boolean isFromSquareHot, Integer categoryId) {
        this(action, picUrl, picType, isFromSquareHot);
        this.categoryId = categoryId;
    }

    @Override
    public String buildQuery() {
        String result = super.buildQuery();
        if (result == null) {
            return null;
        }
        // categoryId is written only when isFromSquareHot is true, and it comes before picUrl.
        // Action 4, url u, type 2, true and categoryId 9 give
        // &action=4&categoryId=9&picUrl=u&picType=2&isFromSquareHot=1. With false, the category is
        // dropped.
        if (isFromSquareHot) {
            if (categoryId != null) {
                result += "&categoryId=" + categoryId;
            }
        }
        result += "&" + "picUrl" + "=" + picUrl + "&" + "picType" + "=" + picType + "&" + "isFromSquareHot" + "=" + (isFromSquareHot ? "1" : "0");
        return result;
    }
}
