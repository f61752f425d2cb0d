/*
 * Base for recommended theme blocks, adding a resource string, a display name, a layout code and a
 * more-items flag to the inherited id.
 */
package com.xp.lormetec.http.json.object;

public class BaseRecommendThemeExpression extends NormalBaseObj {

    private static final long serialVersionUID = 1L;
    private String resource;
    private String name;
    private int layout;
    private int hasMore;


    public String getResource() {
        return this.resource;
    }


    /**
     * Stores the recommend id in the inherited long id, so getId returns it widened to long.
     */
    public void setRecommendId(int recommendId) {
        this.id = recommendId;
    }


    public void setResource(String resource) {
        this.resource = resource;
    }


    public String getName() {
        return this.name;
    }


    public void setLayout(int layout) {
        this.layout = layout;
    }


    public void setName(String name) {
        this.name = name;
    }


    public int getLayout() {
        return this.layout;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Only the exact value 1 means true; 0, 2 or any negative value gives false.
     */
    public boolean isHasMore() {
        return hasMore == 1;
    }
}
