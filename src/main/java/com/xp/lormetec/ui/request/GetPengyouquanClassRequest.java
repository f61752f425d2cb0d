/*
 * Downloads the list of class tags from a fixed URL and hands the handler a list of TagItem
 * objects built from the data array's entries. Nothing is reported when the reply cannot be parsed
 * or has no data array.
 */
package com.xp.lormetec.ui.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.TagItem;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GetPengyouquanClassRequest extends AbsRequestClient{
	private static final String TAG = "GetPengyouquanClassRequest";

	@Override
	protected String getUrl() {
		return HttpUrls.PENGYOUQUAN_CLASS_URL;
	}

	@Override
	protected void onSucess(String result) {
		DebugLog.debug(TAG, DebugLog.isDebug() ? "result = "+result : "");
		JSONObject rootObject = null;
		try {
			rootObject = JSON.parseObject(result);
		} catch (JSONException e) {
		}
		if(null != rootObject) {
			JSONArray arr = AppUtils.getUtilsJSONArray(rootObject,"data");
			if(arr != null){
				int size = arr.size();
				// The list is passed to the handler even when it is empty, for example when data
				// is [] or no entry has an id.
				List<TagItem> list = new ArrayList<TagItem>();
				for(int i =0;i < size;i++){
					JSONObject itemData = arr.getJSONObject(i);
					if(itemData != null) {
						TagItem item = new TagItem();
						Integer id = AppUtils.getIntJSONObject(itemData,"id");
						// Entries without an integer id are skipped, and name and coverImage are
						// copied as read, so they may be null. For
						// [{"id":1,"name":"a"},{"name":"b"}] the list holds one item.
						if(id != null){
							item.setId(id);
							item.setName(itemData.getString("name"));
							item.setIcon(itemData.getString("coverImage"));
							list.add(item);
						}
					}
				}
				if(mRequestHandler != null){
					mRequestHandler.onHandlerSucc(list);
				}
			}
		}
	}

	@Override
	protected void onFail(Object... obj) {

	}

}
