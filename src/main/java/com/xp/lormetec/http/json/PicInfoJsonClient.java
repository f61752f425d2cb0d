/*
 * Parses picture records into PicInfo objects and sorts a response array into two groups, chosen
 * by the channel set beforehand. parsePicInfo is the shared entry point, also called by the other
 * clients here. It picks a sound-works parser, a user-works parser or a plain PicInfo fill
 * depending on which keys the object holds. handleData resets the stored data and the two model
 * types, then parses every element through appendPicInfos. Results go under key 0 for channel 0 or
 * key 1 otherwise, and the other key gets an empty list. The request URL is the url field exactly
 * as set elsewhere.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.http.json.object.UserPicWorks;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取PicInfo列表的Jsonclient
 *
 */
public class PicInfoJsonClient extends BaseJsonDataClient<PicInfo> {
	/**
	 * Summary of the imageSource values seen in the last parse. It is -1 when none was
	 * non-negative, the shared value when all agree, and 30 once two differ.
	 */
	private int commonType = -1;
	private int channel;

	/**
	 * Model types exist from construction, so both groups are described even before any data
	 * arrives.
	 */
	public PicInfoJsonClient() {
        initModelTypes();
	}

	/**
	 *初始化type信息
	 */
    private void initModelTypes() {
        // Types 0 and 1 match the two group keys that handleData fills.
        modelTypes.clear();
        modelTypes = new ArrayList<ModelType>(2);
        ModelType mt = new ModelType();
        mt.setType(0);//朋友圈配图
        mt.setName("朋友圈配图");
        mt.setNew(true);
        modelTypes.add(mt);

        mt = new ModelType();
        mt.setType(1);//表情
        mt.setName("表情");
        mt.setNew(true);
        modelTypes.add(mt);
    }

    /**
	 * 将jobj内对应的字段添加到info中
	 * 
	 * @param info
	 * @param jobj
	 */
	private static void fillPicInfo(PicInfo info, JSONObject jobj) {
		// Nothing is filled unless both arguments are non-null. Numeric fields and thumb are
		// copied only when present. The other string fields are set even when absent, so they may
		// become null.
		if (jobj != null && info != null) {
			// id is read twice: here as a string for the server id, and further down as an integer
			// for the numeric id.
			info.setServerId(jobj.getString("id"));
			String path = jobj.getString("url");
			info.setPath(path);
			Integer in = AppUtils.getIntJSONObject(jobj, "size");
			if (in != null) {
				info.setFileSize(in);
			}
			
			path = jobj.getString("thumb");
			if (!StringUtils.isEmpty(path)) {
				info.setThumbPath(path);
			}
			
			// The picture's own size, which the lists lay it out by (as PicInfoRequestClient keeps it).
			in = AppUtils.getIntJSONObject(jobj, "height");
			if (in != null) {
				info.setHeight(in);
				info.setRealHeight(in);
			}
			in = AppUtils.getIntJSONObject(jobj, "width");
			if (in != null) {
				info.setWidth(in);
				info.setRealWidth(in);
			}

			in = AppUtils.getIntJSONObject(jobj, "type");
			if (in != null) {
			    info.setPeituType(in);
			}
			
			in = AppUtils.getIntJSONObject(jobj, "id");
			if (in != null) {
			    info.setId(in);
			}
			
			in = AppUtils.getIntJSONObject(jobj, "hasWork");
			if (in != null && in == 1) {
			    info.setHasWorks(true);
			}
			
			path = jobj.getString("name");
			info.setTagName(path);
			
			in = AppUtils.getIntJSONObject(jobj, "module");
			if (in != null) {
			    info.setModule(in);
			}
			
			path = jobj.getString("markUrl");
			
			info.setMarkUrl(path);
			// A size that is still 0 after parsing falls back to 300. For example, a record with
			// width 640 and no height is laid out as 640 by 300, while the real height stays
			// unset.
			if (info.getHeight() == 0)
				info.setHeight(300);
			if (info.getWidth() == 0)
				info.setWidth(300);

			
			in = AppUtils.getIntJSONObject(jobj, "imageSource");
			if(in != null){
			    info.setImageSource(in);
			}
			
			path = jobj.getString("md5");
			info.setServerIdValue(path);
			
			path = jobj.getString("sourceName");
			info.setSourceName(path);
			
			path = jobj.getString("sourceDomain");
			info.setSourceDomain(path);

			JSONObject jUser = AppUtils.getUtilsJSONObject(jobj, "user");
			if (jUser != null) {
				// The user id comes from the nested user object, or from uid on the picture when
				// the nested one has none. A cached user is reused and updated in place. When the
				// cache has none, a new one is created but not put into the cache here.
				String userId = jUser.getString("id");
				if (userId == null)
				    userId = jobj.getString("uid");
				SquareUserInfo squareUserInfo = SquareInfoCache.getInstance()
						.getSquareUserInfo(userId);
				if (squareUserInfo == null) {
					squareUserInfo = new SquareUserInfo();
					squareUserInfo.setUserId(userId);
				}
				String headPath = jUser.getString("avatar");
				if (headPath != null)
					squareUserInfo.setHeadPath(headPath);
				String userName = jUser.getString("name");
				if (userName != null)
					squareUserInfo.setUserName(userName);
				in = AppUtils.getIntJSONObject(jUser, "level");
				if (in != null)
					squareUserInfo.setLevel(in);
				info.setUserInfo(squareUserInfo);
			}

		}
	}
    
	/**
	 * The choice goes by which keys are present: createdBy wins over isWork, and only objects with
	 * neither get a plain PicInfo. A null object gives null.
	 */
	public static PicInfo parsePicInfo(JSONObject jobj){
	    PicInfo info = null;
        if(jobj != null){
            if(jobj.containsKey("createdBy")){
                info = SoundExpThemeListLoader.parseSoundsWorks(jobj);
            }else if (jobj.containsKey("isWork")) {
                info = parseUserPicWorks(jobj);
            }else{
                info = new PicInfo();
                fillPicInfo(info, jobj);
            }
        }
        return info;
	}
	
	/**
	 * Works with an id are shared through SquareInfoCache. The cached instance is reused, or a new
	 * one is stored, so fresh like and public values land on that one object. Works without an id
	 * are never cached.
	 */
	private static UserPicWorks parseUserPicWorks(JSONObject jobj) {

		UserPicWorks info;
		Integer in = AppUtils.getIntJSONObject(jobj, "id");
		if (in != null) {
			info = SquareInfoCache.getInstance()
					.getUserPicWorks(in);
			if (info == null) {
			    info = new UserPicWorks();
				info.setId(in);
				SquareInfoCache.getInstance()
						.putUserPicWorks(info);
			}
		} else
		    info = new UserPicWorks();

		fillPicInfo(info, jobj);

		in = AppUtils.getIntJSONObject(jobj, "like");
		if (in != null) {
			info.setLike(in);
		}
		in = AppUtils.getIntJSONObject(jobj, "isLike");
		if (in != null) {
			// isLike and isPublic count as true only when equal to 1.
			info.setLiked(in == 1);
		}
		in = AppUtils.getIntJSONObject(jobj, "isPublic");
		if (in != null) {
			info.setPublic(in == 1);
		}

		return info;
	}
	
    protected void appendPicInfos(List<?> folder, JSONArray jarray) {
        if (folder != null && jarray != null) {
            int size = jarray.size();
            JSONObject jobj = null;
            PicInfo info = null;
            for (int i = 0; i < size; i++) {
                jobj = jarray.getJSONObject(i);
                if (jobj == null)
                    continue;

                info = parsePicInfo(jobj);
                int iType = info.getImageSource();
                // Example: sources 2, 2 and 5 give commonType 2, then 2, then 30. Negative sources
                // are ignored.
                if (iType > -1) {
                    if (commonType < 0) {
                        commonType = iType;
                    } else if (commonType != iType) {
                        commonType = 30;
                    }
                }
                // Every item gets the current channel as its type.
                info.setType(channel);
                ((List) folder).add(info);
            }
        }
    }
	@Override
	protected synchronized boolean handleData(JSONArray jArray) {
		boolean ret = false;

		if (jArray != null) {

			DebugLog.d("GetPicInfoClient",
					DebugLog.isDebug() ? "array = " + jArray.toString() : "");

			// Stored data and model types are reset before parsing, and commonType restarts at -1,
			// so the summary covers only this array.
			clearData();
			initModelTypes();

			commonType = -1;
			int len = jArray.size();
			
			List<PicInfo> peituList;
			List<PicInfo> soundsExpList;
			if(channel == 0){ // 解析照片列表
			    peituList = new ArrayList<PicInfo>(len);
	            appendPicInfos(peituList, jArray);
	            soundsExpList = new ArrayList<PicInfo>(1);
			}else{
			    soundsExpList = new ArrayList<PicInfo>(len);
                appendPicInfos(soundsExpList, jArray);
                peituList = new ArrayList<PicInfo>(1);
			}
			// Both keys are always filled, so a reader of either group gets a list, possibly
			// empty.
			groupedLists.put(0, peituList);
			groupedLists.put(1, soundsExpList);

			ret = true;
		}
		return ret;
	}

	@Override
	protected void saveToCache(JSONArray jArray) {
	}

	@Override
	protected void loadFromCache() {
	}

	@Override
	protected String getRequestUrl() {
		// url must already be set before the request, because this client does not build it.
		DebugLog.d("GetPicInfoClient", DebugLog.isDebug() ? "mCurUrl = " + this.url
				: "");

		return this.url;
	}
	
	public void setChannel(int channel){
	    this.channel = channel;
	}

}
