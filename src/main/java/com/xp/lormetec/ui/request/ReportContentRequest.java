/*
 * Reports a user, post or comment; reportInfo builds the parameter map, which the caller must pass
 * along because it is not stored.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;

import java.util.HashMap;
import java.util.Map;

public class ReportContentRequest extends PayAttentionRequest {
    public static final int REPORT_USER = 1;
    public static final int REPORT_STATUS = 2;
    public static final int REPORT_COMMENT = 3;
    
	private static final String TAG = "ReportContentRequest";

	@Override
	protected String getUrl() {
		return HttpUrls.REPORT_CONTENT;
	}
	
	/**
	 * uid and cid are left out when null, but reason is always put; for example (REPORT_COMMENT,
	 * null, "42", "spam") gives {type=3, cid=42, reason=spam}.
	 */
	public Map<String , String> reportInfo(int type , String uid , String cid , String reason) {
	    Map<String , String> map = new HashMap<String, String>();
	    map.put("type", String.valueOf(type));
	    if(uid != null)
	        map.put("uid", uid);
	    if(cid != null)
	        map.put("cid", cid);
	    map.put("reason", reason);
	    return map;
	}
}
