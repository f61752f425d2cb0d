/*
 * Holds the signed-in user's profile, login type, tag and keyword JSON strings, and keeps them in
 * private shared preferences. save turns the fields into one JSON object and stores its MD5 hex
 * next to the encrypted text. load reverses this: it decrypts, recomputes the hash, and fills
 * fields only when both hashes match and the JSON parses. Tag ids and keywords stay as raw JSON
 * array text and are parsed only on demand by getTagIdList and getWordList, which hasSearchData
 * combines.
 */
package com.xp.lormetec;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseIntArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.SecurityUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginUserInfo implements PersonalHeadInfo {
	private SquareUserInfo userInfo;
	private String gid;
	private int loginType = 0;
	/**
	 * save does not write this and load does not restore it, so a loaded instance reports false
	 * until setLoggedIn is called.
	 */
	private boolean loggedIn = false;
	/**
	 * Raw JSON array text of strings, parsed again on every getWordList call.
	 */
	private String userKeywords;
	/**
	 * Raw JSON array text of integers, parsed again on every getTagIdList call.
	 */
	private String userTagIds;
	private int importAddressStatus;
	/**
	 * This is outside the saved JSON too, so it is 0 after load.
	 */
	private int latestUsedCount;

	public LoginUserInfo() {
		initUserInfo();
	}

	/**
	 * Replaces the profile with a new empty one and drops every field set on the old one.
	 */
	public void initUserInfo() {
		userInfo = new SquareUserInfo();
	}

	public String getGid() {
		return gid;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public SquareUserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * 获取登录的方式
	 */
	public int getLoginType() {
		return loginType;
	}

	/**
	 * 设置登录的方式
	 */
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void save(Context context) {
		// The key names written here must match those read in load. The hash is taken over this
		// plain JSON, not over the encrypted text.
		JSONObject jo = new JSONObject();
		jo.put("id", userInfo.getUserId());
		jo.put("name", userInfo.getUserName());
		jo.put("gender", userInfo.getGender());
		jo.put("avatar", userInfo.getHeadPath());
		jo.put("gid", gid);
		jo.put("login_type", loginType);
		jo.put("level", userInfo.getLevel());
		jo.put("phone", userInfo.getPhone());
		jo.put("import_address_status", importAddressStatus);
		jo.put("user_keywords", userKeywords);
		jo.put("user_tag_ids", userTagIds);
		jo.put("birthday", userInfo.getBirthday());
		String json = jo.toString();
		// The message is built only in debug mode, so the plain JSON is concatenated only then.
		DebugLog.debug("LoginUserInfo", DebugLog.isDebug() ? "jobject = " + json : "");
		String md5 = StringUtils.md5Hex(json);
		String encryptStr = SecurityUtil.getInstance().encrypt(json);
		SharedPreferences sp = context.getSharedPreferences("login_user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("md5", md5);
		editor.putString("encrpty_str", encryptStr);
		// commit writes synchronously and returns only after the values are stored.
		editor.commit();
	}

	/**
	 * Always returns a non-null instance. A missing preference, a hash mismatch or unparsable JSON
	 * gives the default instance with an empty profile.
	 */
	public static LoginUserInfo load(Context context) {
		LoginUserInfo user = new LoginUserInfo();
		SharedPreferences sp = context.getSharedPreferences("login_user_info", Context.MODE_PRIVATE);
		String md5 = sp.getString("md5", "");
		String encryptStr = sp.getString("encrpty_str", "");
		if (StringUtils.isEmpty(md5) || StringUtils.isEmpty(encryptStr)) {
			return user;
		}
		String json = SecurityUtil.getInstance().decrypt(encryptStr);
		String convertMD5 = StringUtils.md5Hex(json);
		DebugLog.debug("LoginUserInfo", DebugLog.isDebug() ? "decrptyStr = " + json : "");
		// A null hash, or one that differs from the stored value (for example after the stored
		// text was changed), discards the data.
		if (convertMD5 == null || !convertMD5.equals(md5)) {
			return user;
		}
		JSONObject jo = null;
		try {
			jo = JSON.parseObject(json);
		} catch (JSONException e) {

		}
		// A parse failure leaves jo null, so the user keeps its defaults.
		if (jo != null) {
			user.getUserInfo().setUserId(jo.getString("id"));
			user.setGid(jo.getString("gid"));
			user.getUserInfo().setUserName(jo.getString("name"));
			// gender and login_type are applied only when present, so absent keys keep the
			// defaults. level and import_address_status use getIntValue, which gives 0 for a
			// missing key.
			Integer intValue = AppUtils.getIntJSONObject(jo, "gender");
			if (intValue != null) {
				user.getUserInfo().setGender(intValue);
			}
			user.getUserInfo().setHeadPath(jo.getString("avatar"));
			user.getUserInfo().setLevel(jo.getIntValue("level"));
			user.getUserInfo().setPhone(jo.getString("phone"));
			user.getUserInfo().setBirthday(jo.getString("birthday"));
			intValue = AppUtils.getIntJSONObject(jo, "login_type");
			if (intValue != null) {
				user.setLoginType(intValue.intValue());
			}
			user.setImportAddressStatus(jo.getIntValue("import_address_status"));
			user.setUserKeywords(jo.getString("user_keywords"));
			user.setUserTagIds(jo.getString("user_tag_ids"));
		}
		return user;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setUserKeywords(String userKeywords) {
		this.userKeywords = userKeywords;
	}

	public void setUserTagIds(String userTagIds) {
		this.userTagIds = userTagIds;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	/**
	 * 用户设置过的表情包标签id列表
	 */
	public SparseIntArray getTagIdList() {
		// Each id is stored as both key and value, so duplicates collapse: "[3,5,3]" gives keys 3
		// and 5, size 2. Any exception stops parsing and keeps the entries added so far.
		SparseIntArray tagIdList = new SparseIntArray();
		if (userTagIds != null) {
			try {
				JSONArray jsonArray = JSON.parseArray(userTagIds);
				if (jsonArray != null) {
					int size = jsonArray.size();
					for (int i = 0; i < size; i++) {
						Integer value = jsonArray.getInteger(i);
						if (value != null) {
							tagIdList.put(value, value);
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return tagIdList;
	}

	/**
	 * 用户设置过的关键词列表
	 */
	public List<String> getWordList() {
		// Null elements are skipped but duplicates are kept, so ["a",null,"a"] gives ["a","a"]. An
		// exception ends the loop with what was collected.
		List<String> wordList = new ArrayList<String>();
		if (userKeywords != null) {
			try {
				JSONArray jsonArray = JSON.parseArray(userKeywords);
				if (jsonArray != null) {
					int size = jsonArray.size();
					for (int i = 0; i < size; i++) {
						String value = jsonArray.getString(i);
						if (value != null) {
							wordList.add(value);
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return wordList;
	}

	/**
	 * 是否有设置信息
	 */
	public boolean hasSearchData() {
		DebugLog.debug(
				"LoginUserInfo",
				DebugLog.isDebug() ? "getTagIdList().size() = " + getTagIdList().size()
						+ ", getWordList().size() = " + getWordList().size() : "");
		// Each call parses both strings again. The word list is parsed only when the tag list is
		// empty.
		return getTagIdList().size() > 0 || getWordList().size() > 0;
	}

	public int getImportAddressStatus() {
		return importAddressStatus;
	}

	public void setImportAddressStatus(int importAddressStatus) {
		this.importAddressStatus = importAddressStatus;
	}

	@Override
	public int getLatestUsedCount() {
		return latestUsedCount;
	}

	public void setLatestUsedCount(int latestUsedCount) {
		this.latestUsedCount = latestUsedCount;
	}

	@Override
	public int getWorkCount() {
		// Reads the count from the profile object, not from a field of its own.
		return userInfo.getWorkCount();
	}
}
