package com.xp.lormetec.http.nclient;

import com.xp.lormetec.http.HttpUrls;

/**
 * The rank of works: the same items as TopClassifyListRequest, each with its author.
 */
public class WorkListRequest extends TopClassifyListRequest {

    public WorkListRequest() {
        setUrl(HttpUrls.RANK_WORK_URL);
        dataType = "work";
    }
}
