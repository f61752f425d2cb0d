/*
 * Adds wordModeId to a SearchParams query. Its searchKey argument fills the picUrl slot of
 * SearchParams, so it is sent as picUrl, and no searchKey key is written.
 */
package com.xp.tugele.utils.pingback.params;

public class WordModeParams extends SearchParams {
    private int wordModeId;
    
    public WordModeParams(int action, int picType, int isSearch, String searchKey, int wordModeId) {
        super(action, picType, isSearch, searchKey);
        this.wordModeId = wordModeId;
    }

    @Override
    public String buildQuery() {
        String result = super.buildQuery();
        return result == null ? null : result + "&wordModeId=" + wordModeId;
    }

}
