/*
 * Appends the title after a PicTypeParams query built without category or recommendation. A null
 * title is written as title=null.
 */
package com.xp.tugele.utils.pingback.params;

public class TitleParams extends PicTypeParams {

    private String title;

    public TitleParams(int action, int picType, String title) {
        super(action, picType);
        this.title = title;
    }


    @Override
    public String buildQuery() {
        String result = super.buildQuery();
        if(result == null) {
            return null;
        }
        return result + "&title=" + title;
    }

}
