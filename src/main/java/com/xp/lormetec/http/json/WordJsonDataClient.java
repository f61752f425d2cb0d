/*
 * Loads word template categories for each first-level id and caches them in a static map shared by
 * all instances. initCache records the id and, only when that id is not yet cached, creates a
 * fresh CacheEntry and sends a request. parseResponse then checks the response code, and
 * handleData fills the entry and stores it under the id. The static lookups read only that map, so
 * they give null, empty or true-for-empty results until a request for the id has succeeded.
 */
package com.xp.lormetec.http.json;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.WordModel;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 来自服务器端字体类型数据请求类
 */
public class WordJsonDataClient extends BaseJsonDataClient<WordModel> {

	/**
	 * Entry being filled by the current request; it is set only in initCache, so handleData
	 * depends on initCache having run first.
	 */
	private CacheEntry entry;
	
	/**
	 * Keyed by the first-level id given to initCache; an id is added only after handleData has
	 * parsed at least one element.
	 */
	public static ConcurrentHashMap<Long, CacheEntry> caches = new ConcurrentHashMap<Long, WordJsonDataClient.CacheEntry>();
	
	public static boolean hasCache(long id) {
		return caches.containsKey(id);
	}

	/**
	 * Also used in the request URL and written into each new word as its first classify id.
	 */
	private long cacheId = 0;
	private final String codeKey = "code";

	/**
	 * -1 before parsing or when the body is not a JSON object, 0 on code 0, and 1 on any other
	 * code or a parse error.
	 */
	private int resultCode = -1;

	public static List<WordModel> getShuffledWords(long id, int exceptWordId) {
		List<WordModel> list = new ArrayList<WordModel>();
		if (caches != null && caches.containsKey(id)) {
			CacheEntry entry = caches.get(id);
			SparseArray<WordModel> arrays = entry.getWords();
			int size = arrays.size();
			// Returns the recommended words other than exceptWordId in random order; an id that is
			// not cached gives an empty list.
			for (int i = 0; i < size; i++) {
				int key = arrays.keyAt(i);
				WordModel word = arrays.get(key);
				if (word.getId() != exceptWordId && word.isRecommended()) {
					list.add(word);
				}
			}
		}
		Collections.shuffle(list);
		return list;
	}

	public static boolean isTypeListEmpty(long id) {
		if (caches == null || !caches.containsKey(id))
			return true;
		else {
			CacheEntry entry = caches.get(id);
			if (entry.getTypes().size() > 0)
				return false;
			else
				return true;
		}
	}
	
	public static SparseArray<WordModel> getWordArray(long id) {
		if(caches == null || !caches.containsKey(id))
			return null;
		return caches.get(id).getWords();
	}
	
	@Override
	public JSONArray parseResponse(String response) {
		resultCode = -1;
		JSONObject JO = null;
		JSONArray data = null;
		String result = decodeBody(response);
		try {
			JO = JSON.parseObject(result);
			if (JO != null) {
				Integer resultCode = AppUtils.getIntJSONObject(JO, codeKey);
				// Only code 0 yields data; any other code, or a missing code, gives null data and
				// resultCode 1.
				if (resultCode != null && resultCode == 0) {
					this.resultCode = resultCode;
					data = AppUtils.getUtilsJSONArray(JO, "data");
				} else {
					this.resultCode = 1;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.resultCode = 1;
		}
		return data;
	}
	
	public List<WordModel> getWordsByType(long firstType, int secondType) {
		if(caches == null || !caches.containsKey(firstType))
			return null;
		// Null when the id is not cached, and also when no type with that second id was parsed.
		return caches.get(firstType).getTypeWords().get(secondType);
	}
	
	public boolean isSuccess() {
		return resultCode == 0;
	}

	@Override
	protected synchronized boolean handleData(JSONArray data) {
		if (null != data) {
			int size = data.size();
			if (size > 0) {
				// Types are rebuilt on each parse, while words already in the entry are kept and
				// reused by id.
				entry.getTypes().clear();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObject = AppUtils.getJArrayJObject(data, i);
					if (null != jsonObject) {
						JSONArray array = AppUtils.getUtilsJSONArray(jsonObject, "child");
						// Type objects without a "child" array are skipped; an empty array still
						// adds the type with an empty word list.
						if(null != array) {
							ModelType type = new ModelType();
							Integer id = AppUtils.getIntJSONObject(jsonObject, "id");
							if(id != null)type.setId(id);
							type.setName(jsonObject.getString("name"));
							Integer is_new = AppUtils.getIntJSONObject(jsonObject, "isNew");
							// A missing isNew leaves the type's default flag.
							if (is_new != null) {
								if (is_new == 1) {
									type.setNew(true);
								} else {
									type.setNew(false);
								}
							}
							entry.getTypes().add(type);
							int count = array.size();
							List<WordModel> typeList = new ArrayList<WordModel>(count);
							for(int j = 0;j < count;j++) {
								JSONObject subObject = array.getJSONObject(j);
								if(subObject != null) {
									id = AppUtils.getIntJSONObject(subObject, "id");
									// A word without an id gets -1, so every such word shares the
									// first one parsed.
									int wordId = id == null ? -1:id;
									WordModel word = entry.getWords().get(wordId);
									// A word id seen before, in this type or an earlier one,
									// reuses that model and ignores the new fields, but the word
									// still goes into this type's list.
									if(word == null) {
										word = new WordModel();
										word.setId(wordId);
										word.setFirstClassifyId(cacheId);
										word.setSecondClassifyId(type.getId());
										id =AppUtils.getIntJSONObject(subObject, "type");
										if(id != null) word.setType(id);
										id = AppUtils.getIntJSONObject(subObject, "isSlow");
										if (id != null && id == 1) word.setSlow(true);
										id = AppUtils.getIntJSONObject(subObject, "recommend");
										if (id != null) word.setRecommend(id);
										id =AppUtils.getIntJSONObject(subObject, "width");
										if(id != null) word.setWidth(id);
										id =AppUtils.getIntJSONObject(subObject, "height");
										if(id != null) word.setHeight(id);
										word.setDefaultFontColor(subObject.getString("color"));
										word.setDefaultFontType(subObject.getString("fontName"));
										id = AppUtils.getIntJSONObject(subObject, "fontSize");
										if(id != null) word.setDefaultFontSize(id);
										word.setPath(subObject.getString("preview"));
										word.setLimition(subObject.getString("limition"));
										word.setDefaultFontText(subObject.getString("defaultText"));
										word.setTipSub(subObject.getString("tipSub"));
										id = AppUtils.getIntJSONObject(subObject, "delay");
										if(id != null) word.setDelay(id);
										entry.getWords().put(wordId, word);
									}
									typeList.add(word);
								}
							}
							// Keyed by type id; if two types share an id, only the later list
							// remains.
							entry.getTypeWords().put(type.getId(), typeList);
						}
					}
				}
				// Stored only when the array had entries; null or empty data leaves this id out of
				// the cache.
				caches.put(cacheId, entry);
				return true;
			}
		}
		return false;
	}

	@Override
	protected String getRequestUrl() {
		return HttpUrls.getWordModelUrl(cacheId);
	}

	public void initCache(long id) {
		this.cacheId = id;		
		// An id that is already cached triggers no request and leaves the entry field as it was.
		if(!caches.containsKey(id)) {
			entry = new CacheEntry();
			request(true);
		}
	}
	
	public List<ModelType> getTypes(long id) {
		if(caches == null || !caches.containsKey(id))
			return null;
		return caches.get(id).getTypes();
	}

	/**
	 * Holder for one first-level id: words by word id, the ordered type list, and each type's word
	 * list by type id.
	 */
	private static class CacheEntry {

		private SparseArray<WordModel> words;
		private List<ModelType> types;
		private SparseArray<List<WordModel>> typeWords;


		public CacheEntry() {
			words = new SparseArray<WordModel>();
			types = new ArrayList<ModelType>();
			typeWords = new SparseArray<List<WordModel>>();
		}

		public SparseArray<WordModel> getWords() {
			return words;
		}

		public List<ModelType> getTypes() {
			return types;
		}

		public SparseArray<List<WordModel>> getTypeWords() {
			return typeWords;
		}
	}
}
