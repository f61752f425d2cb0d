/*
 * Reports a share by putting a numeric id and a channel name into the URL; init must run before
 * getUrl reads them.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;

public class ShareStatusRequest extends PayAttentionRequest {
	private long sid;
	/**
	 * Stays empty rather than null if init is never called.
	 */
	private String channel="";
	@Override
	protected String getUrl() {		
		return HttpUrls.getShareStatusUrl(sid,channel);
	}
	
	public void init(long sid,String channel){
		this.sid=sid;
		this.channel=channel;
	}
}
