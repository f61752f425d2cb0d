/*
 * Turns the theme array into LabelItem entries keyed by id in infoMap. infoMap is not cleared
 * first, so each call overwrites entries with the same id and keeps the others. The result is true
 * for any non-null array.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.LabelItem;
import com.xp.lormetec.utils.AppUtils;

public class ThemeDataClient extends BaseJsonDataClient<LabelItem> {

	@Override
	protected synchronized boolean handleData(JSONArray jArr) {
		if (jArr != null) {
			int length = jArr.size();
			for (int i = 0; i < length; i++) {

				JSONObject jobj = AppUtils.getJArrayJObject(jArr, i);
				if (jobj == null) {

					continue;
				}
				LabelItem labelItem = new LabelItem();

				// When id is missing, setId is skipped and the map key is whatever getId returns
				// for a fresh LabelItem.
				Integer id = AppUtils.getIntJSONObject(jobj, "id");
				if (id != null) {

					labelItem.setId(id);
				}
				labelItem.setName(jobj.getString("name"));
				// The "preview" value is stored as the item's code.
				labelItem.setCode(jobj.getString("preview"));
				this.infoMap.put(labelItem.getId(), labelItem);
			}
			return true;
		}
		return false;
	}

	@Override
	protected String getRequestUrl() {

		return HttpUrls.themeUrl;
	}
}
