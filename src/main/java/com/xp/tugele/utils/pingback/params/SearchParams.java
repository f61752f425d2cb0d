/*
 * Extends the PicTypeParams query with isSearch, an optional searchKey and source, and the picture
 * URL last.
 */
package com.xp.tugele.utils.pingback.params;

public class SearchParams extends PicTypeParams {
    private String searchKey;
    private String picUrl;
    private Integer source;

    private int isSearch;

    /**
     * The (String) cast selects the overload that takes searchKey and source. A bare null would
     * match the categoryId and recommandId overload as well.
     */
    public SearchParams(int action, int picType, int isSearch, String picUrl) {
        this(action, picType, isSearch, picUrl, (String) null, null);
    }

    public SearchParams(int action, int picType, int isSearch, String picUrl, Integer categoryId, Integer recommandId) {
        this(action, picType, isSearch, picUrl, categoryId, recommandId, null, null);
    }

    /**
     * Every other constructor ends here, and values left unset stay null.
     */
    public SearchParams(int action, int picType, int isSearch, String picUrl, Integer categoryId, Integer recommandId, String searchKey, Integer source) {
        super(action, picType, categoryId, recommandId);
        this.isSearch = isSearch;
        this.picUrl = picUrl;
        this.searchKey = searchKey;
        this.source = source;
    }

    public SearchParams(int action, int picType, int isSearch, String picUrl, String searchKey, Integer source) {
        this(action, picType, isSearch, picUrl, null, null, searchKey, source);
    }

    @Override
    public String buildQuery() {
        String result = super.buildQuery();
        if (result == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(result + "&isSearch=" + isSearch);
        if (searchKey != null) {
            sb.append("&").append("searchKey").append("=").append(searchKey);
        }
        if (source != null) {
            sb.append("&").append("source").append("=").append(source);
        }
        // picUrl is always appended, and StringBuilder.append writes a null as the text null.
        // Example: isSearch 1, searchKey k, a null source and picUrl u give
        // &isSearch=1&searchKey=k&picUrl=u after the picType part.
        sb.append("&").append("picUrl").append("=").append(picUrl);
        return sb.toString();
    }

}
