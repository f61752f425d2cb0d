/*
 * Same fans list as its parent, but its URL uses only type and lastId.
 */
package com.xp.lormetec.http.json;

import com.xp.lormetec.http.HttpUrls;

public class PersonalFansPageClient extends PersonalFansClient {
	@Override
    protected String getRequestUrl() {
        return HttpUrls.getFansPageUrl(type, lastId);
    }
}
