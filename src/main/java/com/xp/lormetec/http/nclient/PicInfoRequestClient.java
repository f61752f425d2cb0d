/*
 * Parses picture records from a reply's data array into PicInfo objects, with no cache. The static
 * parsePicInfo also reads single picture objects for other clients: it fills file data, watermark
 * url, source and uploader details, and replaces a zero width or height with 240. While a list is
 * parsed, imageSource records whether all pictures share one source or come from several.
 */
package com.xp.lormetec.http.nclient;

import android.content.Context;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与 PicInfo json 格式相关的请求客户端
 */
public class PicInfoRequestClient extends AbsRequestClient {
	
	public static PicInfo parsePicInfo(JSONObject jobject) throws JSONException{
		PicInfo pic = null;
		if(jobject != null ) {
			pic = new PicInfo();
			fillPicInfo(pic, jobject);
		}
		return pic;
	}
	
	private static void fillPicInfo(PicInfo pic, JSONObject jobject) throws JSONException{
		if(pic != null && jobject != null) {
			//----设置原图信息--------
			pic.setPath(jobject.optString("url"));
			pic.setFileSize(jobject.optInt("size"));
			pic.setRealHeight(jobject.optInt("height"));
			pic.setRealWidth(jobject.optInt("width"));
			// The id arrives as text and is parsed as a long; an empty id leaves the default id in
			// place.
			if(!jobject.optString("id").isEmpty()){
				pic.setId(Long.parseLong(jobject.optString("id")));
			}
			//----------------------------------------
			
			//--------设置水印原图---------
			pic.setMarkUrl(jobject.optString("markUrl"));
			//-----------------------------------
			
			//-------------来源信息-----------
			pic.setImageSource(jobject.optInt("imageSource", 0));
			// A missing source name falls back to the fixed default text.
			pic.setSourceName(jobject.optString("sourceName", "搜狗表情搜索"));
			pic.setSourceDomain(jobject.optString("sourceDomain", null));
		    //用户信息
			fillUser(jobject, pic);
		    //----------------------------------
			if(pic.getRealHeight()==0) {
				// A missing or zero height becomes 240, and the width below gets the same rule, so
				// the object never reports a zero size.
				pic.setRealHeight(240);//出错时容错. 原图高度
			}
			if(pic.getRealWidth()==0) {
				pic.setRealWidth(240);//出错时容错. 原图宽度
			}
		}
	}
	
	private static void fillUser(JSONObject jobject, PicInfo pic){
		if(pic != null && jobject != null) {
			JSONObject jUser = jobject.optJSONObject("user");
			if (jUser != null) {
				pic.setUserNickname(jUser.optString("name", null));
				pic.setUserAvatarUrl(jUser.optString("avatar", null));
			}
		}
	}
	
	protected void parsePicInfos(List<Object> picList,JSONArray jArray)
			throws JSONException {
		if(picList != null && jArray != null){
			int size = jArray.length();
			DebugLog.print("GetPicInfoClient", DebugLog.isEnabled() ? "size = "+size :"");
			
			for(int i=0;i<size;i++){
				JSONObject jobject = jArray.optJSONObject(i);
				DebugLog.print("GetPicInfoClient", DebugLog.isEnabled() ? "jobject = "+jobject :"");
				
				if(jobject != null){
					PicInfo pic = parsePicInfo(jobject);
					int imgSource = pic.getImageSource();
					// Negative sources are ignored. The first non-negative source is stored, and
					// any later different one sets 30; for example sources 2, 2 keep 2, while 2, 5
					// give 30.
					if(imgSource > -1){
						if(imageSource < 0) {
							imageSource = imgSource;
						}else if(imageSource != imgSource) {
							imageSource = 30;//30表示结果来自不止一个来源
						}
					}
					picList.add(pic);
				}
			}
		}
	}
	
	/**
	 * Stays -1 until a picture with a non-negative source has been parsed; 30 marks mixed sources.
	 */
	private int imageSource = -1;

    @Override
    protected String loadFromCache(Context context) {
        return null;
    }

    @Override
    protected void saveToCache(Context context, String response) {

    }

    @Override
    protected List<Object> parseResult(JSONObject jsonObject) throws JSONException {
        List<Object> res = new ArrayList<>();
        if(jsonObject != null) {
            parsePicInfos(res, jsonObject.optJSONArray("data"));
        }
        return res;
    }

    
}
