/*
 * Recommended headline block: the inherited theme fields plus a list of headline entries, each
 * with a title, cover and link string, exposed under the view-facing names at the end.
 */
package com.xp.lormetec.http.json.object;

import java.util.List;

/**
 * 表情头条推荐位信息.
 */
public class BiaoqingToutiaoHomeInfo extends BaseRecommendThemeExpression {

    /**
     * Held as given and null until set; getToutiaoList returns this same list.
     */
    private List<BiaoqingToutiaoInfo> biaoqingToutiaoInfos;

    public void setBiaoqingToutiaoInfos(List<BiaoqingToutiaoInfo> biaoqingToutiaoInfos) {
        this.biaoqingToutiaoInfos = biaoqingToutiaoInfos;
    }

    /**
     * A single headline entry; it inherits id and dataType from NormalBaseObj.
     */
    public static class BiaoqingToutiaoInfo extends NormalBaseObj {

        private String title;
        private String cover;
        private String linkUrl;


        public String getTitle() {
            return title;
        }


        public void setTitle(String title) {
            this.title = title;
        }


        public String getCover() {
            return cover;
        }


        public void setCover(String cover) {
            this.cover = cover;
        }


        public String getLinkUrl() {
            return linkUrl;
        }


        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }

    // The names the views call these by.
    public List<BiaoqingToutiaoInfo> getToutiaoList() {
        return biaoqingToutiaoInfos;
    }

    /**
     * Returns the inherited name, so title and name are one value.
     */
    public String getTitle() {
        return getName();
    }

    /**
     * True only when hasMore was set to exactly 1.
     */
    public boolean hasMore() {
        return isHasMore();
    }
}
