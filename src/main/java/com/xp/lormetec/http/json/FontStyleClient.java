/*
 * Turns a JSON array of font style objects into TextFontStyle items and supplies the fixed request
 * URL for that list. handleData passes the array to parseFontStyles, which calls parseFontStyle
 * once per element, and stores the resulting list as the only group, under key 1 in groupedLists.
 * Any earlier content is replaced.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.TextFontStyle;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取字体样式列表
 */
public class FontStyleClient extends BaseJsonDataClient<TextFontStyle> {
	/**
	 * 解析一个TextFontStyle数据
	 */
	private TextFontStyle parseFontStyle(JSONObject matchObject) {
		// A null object yields null, and parseFontStyles drops null results instead of adding
		// them.
		if (matchObject == null) {
			return null;
		}
		
		TextFontStyle item = new TextFontStyle();
		
		// id and fontSize are set only when getIntJSONObject returns a value, so the item
		// otherwise keeps its own defaults. The string fields are copied as read, null included.
		Integer temp = AppUtils.getIntJSONObject(matchObject, "id");
		if (temp != null) {
			item.setId(temp);
		}

		String tempString = matchObject.getString("fontName");
		item.setFontName(tempString);
		
		temp = AppUtils.getIntJSONObject(matchObject, "fontSize");
		if (temp != null) {
			item.setFontSize(temp);
		}
		
		tempString = matchObject.getString("color");
		item.setColor(tempString);
		
		tempString = matchObject.getString("bgColor");
		item.setBgColor(tempString);
		
		tempString = matchObject.getString("url");
		item.setUrl(tempString);
		
		return item;
	}
	
	private List<TextFontStyle> parseFontStyles(JSONArray matchArray) {
		if (matchArray == null) {
			return null;
		}
		
		List<TextFontStyle> itemList = null;
		TextFontStyle item = null;
		JSONObject matchObject = null;
		
		int matchSize = matchArray.size();

		// Sized to the element count, but elements for which getJArrayJObject gives null are
		// skipped. For example, 3 elements with one such element give 2 items.
		itemList = new ArrayList<TextFontStyle>(matchSize);
		
		for (int i = 0; i < matchSize; i++) {
			matchObject = AppUtils.getJArrayJObject(matchArray, i);
			if(matchObject == null) {
				continue;
			}
			
			item = parseFontStyle(matchObject);
			if (item != null) {
				itemList.add(item);
			}
		}
		
		return itemList;
	}
	
	@Override
	protected boolean handleData(JSONArray infoArray) {
		if (infoArray == null) {
			return false;
		}
		// Only groupedLists is cleared here. A null array returns false before this line and
		// leaves the previous group in place.
		groupedLists.clear();
		List<TextFontStyle> itemList = parseFontStyles(infoArray);
		groupedLists.put(1, itemList);

		return true;
	}

	@Override
	protected String getRequestUrl() {
		return HttpUrls.FONT_STYLE_URL;
	}
}
