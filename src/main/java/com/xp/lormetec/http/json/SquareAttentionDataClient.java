/*
 * Pages the attention feed using the cursor, direction, resultCode and hasMore state inherited
 * from SquareInfoJsonClient. Each page's array is cached under HttpUrls.cacheKeyPrefix plus
 * pageIndex, so setPageIndex must be called before saving or loading to choose the slot.
 * clearCachedPages deletes those page files on a background executor.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.CacheManager;

import java.io.File;

public class SquareAttentionDataClient extends SquareInfoJsonClient {

	private int pageCount = 0;
	public void setPageIndex(int pageIndex){
		this.pageIndex = pageIndex;
	}
	/**
	 * Selects the cache slot; it is not part of the request URL.
	 */
	private int pageIndex = 0;
	
	public static void clearCachedPages(){
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				File cacheFile = null;
				int failCount = 0;
				// Deletes page files from index 0 upward and stops at the third missing file in
				// total, not the third missing in a row. For example, if files 0, 2 and 4 exist,
				// misses at 1, 3 and 5 stop the loop at i=5.
				for(int i = 0; i < 10000; i++){
					cacheFile = CacheManager.getInstance(MakePicConfig.getConfig().getApp()).getCacheFile(HttpUrls.cacheKeyPrefix+i);
					if(cacheFile == null || !cacheFile.exists()){
						failCount ++;
						if(failCount > 2){
							break;
						}
						continue;
					}
					cacheFile.delete();
				}
			}
		});
	}

	@Override
	protected String getRequestUrl() {
		String url = null;
		// Direction 1 requests "next" and any other value requests "pre"; both use minCursor.
		if (direction == 1) {
			// The assignment inside the log string runs only when logging is enabled, so the
			// following line computes the URL again in every case.
			DebugLog.print("SquareAttentionInfoJsonDataClient", DebugLog.isEnabled() ? "url = "
					+ (url = HttpUrls.getSquareAttentionUrl(minCursor, "next", pageCount)) : "");
			url = HttpUrls.getSquareAttentionUrl(minCursor, "next", pageCount);
		} else {
			DebugLog.print("SquareAttentionInfoJsonDataClient", DebugLog.isEnabled() ? "url = "
					+ (url = HttpUrls.getSquareAttentionUrl(minCursor, "pre", pageCount)) : "");
			url = HttpUrls.getSquareAttentionUrl(minCursor, "pre", pageCount);
		}
		return url;
	}
	
	@Override
	protected void saveToCache(JSONArray jArr) {
			CacheManager.getInstance(context).putString(HttpUrls.cacheKeyPrefix+pageIndex, jArr.toString());
	}
	
	@Override
	protected void loadFromCache() {
			String cache = CacheManager.getInstance(context).getString(HttpUrls.cacheKeyPrefix+pageIndex);
			JSONArray jArr = null ;
			// A JSONException is swallowed, which leaves jArr null so nothing is applied.
			try{
				jArr = JSON.parseArray(cache);
			}catch (JSONException e) {
			}
			if(jArr!=null && jArr.size()>0){
				// A non-empty cached page sets resultCode to 1 and hasMore to true before it is
				// passed to handleData.
				this.resultCode = 1;
				hasMore = true;
				handleData(jArr);
			}
	}
	
}
