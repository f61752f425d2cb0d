/*
 * Appends shareType after the PicTypeParams query. Because it is concatenated, a null shareType
 * appears as shareType=null.
 */
package com.xp.tugele.utils.pingback.params;

public class ShareParams extends PicTypeParams {

	private Integer shareType;
	public ShareParams(int action, int picType, Integer categoryId, Integer recommandId, Integer shareType) {
		super(action, picType, categoryId, recommandId);
		this.shareType = shareType;
	}

    @Override
    public String buildQuery() {
        String result = super.buildQuery();
        return result == null ? null : new StringBuilder(result + "&shareType=" + shareType).toString();
    }

}
