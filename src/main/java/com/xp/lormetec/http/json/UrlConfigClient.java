/*
 * Chooses the request URL for the inherited SecondCategoryRecommendClient loading. urlType 213
 * asks for the channel URL, and any other value, 321 and the default 0 included, asks for the
 * category URL built from categoryId.
 */
package com.xp.lormetec.http.json;

import com.xp.lormetec.http.HttpUrls;

public class UrlConfigClient extends SecondCategoryRecommendClient{
    private int urlType;
    private int categoryId;

    @Override
    protected String getRequestUrl() {
        if (urlType == 321) {
            return HttpUrls.getCategoryUrl(categoryId);
        } else if (urlType == 213) {
            return HttpUrls.getChannelUrl();
        } else {
            return HttpUrls.getCategoryUrl(categoryId);
        }
    }

    public void setUrlType(int type) {
        urlType = type;
    }

    public void setCategoryId(int categortId) {
        this.categoryId =  categortId;
    }
}
