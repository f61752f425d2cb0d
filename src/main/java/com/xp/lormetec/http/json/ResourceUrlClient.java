/*
 * Requests the download address and MD5 of a resource package. After decodeBody, parseResponse
 * reads the envelope and, only for code 0, copies url and md5 from the data object into fields. It
 * always returns null and handleData always returns false, so no item list is built. The values
 * are read back through getDownloadUrl, getMd5 and isSuccess.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.utils.AppUtils;

/**
 * 获取素材包下载地址
 *
 */
public class ResourceUrlClient extends BaseJsonDataClient {

	private String downloadUrl;
	private String md5;

	private int resultCode = -1;

	private String extractUrl(JSONObject infoObject) {
		return AppUtils.getStringJSONObject(infoObject, "url");
	}
	
	private String extractMd5(JSONObject infoObject) {
		return AppUtils.getStringJSONObject(infoObject, "md5");
	}

	@Override
	public JSONArray parseResponse(String result) {
		Integer temp = null;
		String bufferResult = null;
		JSONObject root;
		
		resultCode = -1;
		
		bufferResult = decodeBody(result);

		try {
			root = JSON.parseObject(bufferResult);
			if (root != null) {
				temp = AppUtils.getIntJSONObject(root, "code");
				if (temp != null) {
					// On any non-zero or missing code, downloadUrl and md5 are not touched and
					// keep the values from an earlier response.
					if (temp == 0) {
						resultCode = temp;
						JSONObject dataObject = AppUtils.getUtilsJSONObject(root, "data");
						downloadUrl = extractUrl(dataObject);
						md5 = extractMd5(dataObject);
					} else {
						resultCode = 1;
					}
				} else {
					resultCode = 1;
				}
			} else {
				resultCode = 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	@Override
	protected boolean handleData(JSONArray infoArray) {
		return false;
	}

	@Override
	protected String getRequestUrl() {
		return HttpUrls.RESOURCE_URL;
	}
	
	public String getMd5() {
		return md5;
	}

	public boolean isSuccess() {
		return resultCode == 0 ? true : false;
	}
}
