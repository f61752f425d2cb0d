/*
 * Builds the picture-category list: two fixed types, 0 and 1, and the server's tags sorted into
 * them. Unlike the fans clients it keeps the base caching, so a successful array is saved and
 * replayed when a later load fails.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.TagItem;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PicCategoryClient extends BaseJsonDataClient<TagItem> {
	/*添加默认标签*/
	private void addDefaultTypes(){
		ModelType type = new ModelType();
		type.setType(0);
		type.setName("朋友圈配图");
		type.setNew(true);
		modelTypes.add(type);
		
		type = new ModelType();
		type.setType(1);
		type.setName("表情");
		type.setNew(true);
		modelTypes.add(type);
	}
	@Override
	protected synchronized boolean handleData(JSONArray response) {
		boolean flag = false;
		if(response != null){
			// modelTypes is emptied by clearData just before each call, so the defaults are not
			// added twice.
			addDefaultTypes();
			List<TagItem> picList = new ArrayList<TagItem>();
			List<TagItem> gifList = new ArrayList<TagItem>();
			int size = response.size();
			for(int index = 0; index < size; index++){
				JSONObject obj = AppUtils.getJArrayJObject(response, index);
				if(obj!=null){
					int key = -1;
				    Integer temp = AppUtils.getIntJSONObject(obj,"id");
				    if(temp!=null){
				    	key = temp.intValue();
				    }
				    // Tags are deduplicated by id through infoMap; an entry without an id gets key
				    // -1, so only the first such entry is kept.
				    if(infoMap.get(key)==null){
				    	 TagItem item = new TagItem();
						 item.setId(key);
						 item.setName(obj.getString("name"));
						 item.setIcon(obj.getString("coverImage"));
						 
						 // Only isInHomePage equal to 1 marks the tag selected.
						 Integer selected = AppUtils.getIntJSONObject(obj, "isInHomePage");
						 if(selected!=null){
							 if(selected==1){
								 item.setSelected(true);
							 }
						 }
				    	 infoMap.put(key, item);
				    	 // A type of 0 puts the tag in group 0; any other value, or none, puts it
				    	 // in group 1.
				    	 Integer temptype = AppUtils.getIntJSONObject(obj, "type");
				    	 if(temptype!=null){
					    	 if(temptype==0){
					    		 picList.add(item);
					    	 }else{
					    		 gifList.add(item);
					    	 }
				    	 }else{
					    	 gifList.add(item);
				    	 }
				    }
				}
			}
			DebugLog.debug("PicCategoryJsonDataClient", "pic size = " + picList.size() + ", gif size = " + gifList.size());
			groupedLists.put(0, picList);
			groupedLists.put(1, gifList);
			flag = true;
		}
		return flag;
	}

	@Override
	protected String getRequestUrl() {
		return HttpUrls.PIC_CATEGORY_URL;
	}
}
