package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.database.object.ImageInfo;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取头像
 */
public class AvatarJsonClient extends BaseJsonDataClient<ImageInfo> {

	private void clearTypes() {
		modelTypes.clear();
	}

	@Override
	protected synchronized boolean handleData(JSONArray jArray) {
		boolean ret = false;
		if (jArray != null) {

			clearTypes();
			infoMap.clear();
			
			int len = jArray.size();
			JSONObject obj = null;
			Integer i = null;
			int id = -1;
			int type = -1;

			for (int p = 0; p < len; p++) {
				obj = AppUtils.getJArrayJObject(jArray, p);
				if (obj == null) {
					continue;
				}
				id = -1;
				i = AppUtils.getIntJSONObject(obj, "id");
				if (i != null) {
					id = i.intValue();
				}
				if (infoMap.get(id) != null) {
					continue;
				}
				ImageInfo info = new ImageInfo();
				info.setId(id);
				String path = obj.getString("avatarName");
				info.setMarkUrl(path);

				i = AppUtils.getIntJSONObject(obj, "type");
				if (i != null) {
					type = i.intValue();
					info.setRank(type);
				}

				i = AppUtils.getIntJSONObject(obj, "width");

				if (i != null) {
					info.setWidth(i.intValue());
				}
				if (info.getWidth() == 0) {
					continue;
				}
				i = AppUtils.getIntJSONObject(obj, "height");
				if (i != null) {
					info.setHeight(i.intValue());
				}
				if (info.getHeight() == 0) {
					continue;
				}
				i = AppUtils.getIntJSONObject(obj, "avatarWidth");

				if (i != null) {
					info.setRealWidth(i.intValue());
				}
				if (info.getRealWidth() == 0) {
					continue;
				}
				i = AppUtils.getIntJSONObject(obj, "avatarHeight");
				if (i != null) {
					info.setRealHeight(i.intValue());
				}
				if (info.getRealHeight() == 0) {
					continue;
				}
				path = obj.getString("url");
				info.setPath(path);
				if (info.getPath() == null || info.getPath().length() == 0
						|| info.getPath().equalsIgnoreCase("null")) {
					continue;
				}

				infoMap.append(id, info);

				List<ImageInfo> lsImageInfo = groupedLists.get(info.getRank());
				if (lsImageInfo != null) {
					lsImageInfo.add(info);
				} else {
					lsImageInfo = new ArrayList<ImageInfo>();
					lsImageInfo.add(info);
					groupedLists.put(info.getRank(), lsImageInfo);
				}
			}

			ret = true;
		}
		return ret;
	}

	@Override
	protected String getRequestUrl() {
		return HttpUrls.HTTP_GET_AVATAR;
	}

}
