/*
 * Turns the avatar response array into ImageInfo entries, stored by id in infoMap and grouped by
 * their type value in groupedLists. handleData first wipes the model types and the id map. It
 * keeps a record only if it has a nonzero width, height, avatarWidth and avatarHeight, and a url
 * that is neither empty nor the text "null". Each kept entry goes both into the id map and into
 * the list for its rank.
 */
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

	/**
	 * A record whose id has already been kept is skipped. An absent id counts as -1, so only the
	 * first kept record without an id survives. An entry is stored only after all checks pass, so
	 * a record rejected for, say, width 0 does not block a later record with the same id.
	 */
	@Override
	protected synchronized boolean handleData(JSONArray jArray) {
		boolean ret = false;
		if (jArray != null) {

			clearTypes();
			infoMap.clear();
			
			int len = jArray.size();
			JSONObject obj = null;
			Integer value = null;
			int id = -1;
			int type = -1;

			for (int p = 0; p < len; p++) {
				obj = AppUtils.getJArrayJObject(jArray, p);
				if (obj == null) {
					continue;
				}
				id = -1;
				value = AppUtils.getIntJSONObject(obj, "id");
				if (value != null) {
					id = value.intValue();
				}
				if (infoMap.get(id) != null) {
					continue;
				}
				ImageInfo info = new ImageInfo();
				info.setId(id);
				String path = obj.getString("avatarName");
				info.setMarkUrl(path);

				value = AppUtils.getIntJSONObject(obj, "type");
				if (value != null) {
					type = value.intValue();
					info.setRank(type);
				}

				value = AppUtils.getIntJSONObject(obj, "width");

				if (value != null) {
					info.setWidth(value.intValue());
				}
				// Each size is read only when present, so a missing field leaves the ImageInfo
				// default; a zero from either source drops the record.
				if (info.getWidth() == 0) {
					continue;
				}
				value = AppUtils.getIntJSONObject(obj, "height");
				if (value != null) {
					info.setHeight(value.intValue());
				}
				if (info.getHeight() == 0) {
					continue;
				}
				value = AppUtils.getIntJSONObject(obj, "avatarWidth");

				if (value != null) {
					info.setRealWidth(value.intValue());
				}
				if (info.getRealWidth() == 0) {
					continue;
				}
				value = AppUtils.getIntJSONObject(obj, "avatarHeight");
				if (value != null) {
					info.setRealHeight(value.intValue());
				}
				if (info.getRealHeight() == 0) {
					continue;
				}
				path = obj.getString("url");
				info.setPath(path);
				// A url of "NULL" is also rejected, since the comparison ignores case.
				if (info.getPath() == null || info.getPath().length() == 0
						|| info.getPath().equalsIgnoreCase("null")) {
					continue;
				}

				infoMap.append(id, info);

				// Example: two kept records with type 3 share one list under key 3. A record
				// without type keeps the rank a new ImageInfo starts with.
				List<ImageInfo> lsImageInfo = groupedLists.get(info.getRank());
				if (lsImageInfo != null) {
					lsImageInfo.add(info);
				} else {
					lsImageInfo = new ArrayList<ImageInfo>();
					lsImageInfo.add(info);
					groupedLists.put(info.getRank(), lsImageInfo);
				}
			}

			// Returns true for any non-null array, even when every record was dropped.
			ret = true;
		}
		return ret;
	}

	@Override
	protected String getRequestUrl() {
		return HttpUrls.HTTP_GET_AVATAR;
	}

}
