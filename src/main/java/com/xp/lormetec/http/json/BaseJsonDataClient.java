/*
 * Base for clients that fetch a JSON list from a server, keep it in memory and fall back to a
 * local cache. request runs one load at a time, either synchronously or asynchronously. The body
 * goes through decodeBody and parseResponse. onSuccess then clears the old data and hands the
 * "data" array to the subclass's handleData, which fills infoMap, modelTypes and groupedLists. On
 * success the array is cached under the request URL and listeners are told; on no network, an
 * empty reply, an HTTP failure or handleData returning false, the data is cleared and rebuilt from
 * the cache instead.
 */
package com.xp.lormetec.http.json;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.CacheManager;
import com.xp.lormetec.utils.SecurityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseJsonDataClient<T> {

	/**
	 * 子类获取对应自己的URL
	 * @return URL
	 */
	protected abstract String getRequestUrl();
	/** 请求的URL */
	protected String url;
	/** 上下文 */
	protected Context context = MakePicConfig.getConfig().getApp();
	/** 数据对象集合，Key 为ID */
	protected SparseArray<T> infoMap = new SparseArray<T>(1);
	/** 数据类型集合 */
	protected List<ModelType> modelTypes = new ArrayList<ModelType>(1);
	/** 不同类型的数据集合*/
	protected SparseArray<List<T>> groupedLists = new SparseArray<List<T>>(1);

	/**
	 * Stores the raw array text keyed by the request URL, so loadFromCache only finds it again
	 * while getRequestUrl returns the same string.
	 */
	protected void saveToCache(JSONArray response){
		CacheManager.getInstance(context).put(getRequestUrl(), response.toString());
	}
	protected abstract boolean handleData(JSONArray response);
	/**
	 * Restores total from the count saved by parseResponse and replays the cached array through
	 * handleData; if nothing is cached or the text does not parse, handleData gets null. A missing
	 * or non-numeric count makes Integer.valueOf throw, which is caught, and total keeps its
	 * value.
	 */
	protected void loadFromCache(){
		try{
			total = Integer.valueOf(CacheManager.getInstance(context).get(getClass().getSimpleName() + "total_data_num"));
		}catch(Exception ex){
			ex.printStackTrace();
		}
		String text = CacheManager.getInstance(context).get(getRequestUrl());
		DebugLog.debug("BaseJsonDataClient", DebugLog.isDebug() ? "this = " + getClass().getSimpleName() + ", text = " + text : "");
		JSONArray array = null;
		try{
			array = JSON.parseArray(text);
		}catch(JSONException ex){
			ex.printStackTrace();
		}
		handleData(array);
	}
	
	/**
	 * 加载时解锁对象，这样就不能同时执行两个以上的加载
	 */
	private AtomicBoolean loading = new AtomicBoolean(false);
	public final Object lock = new Object();
	protected int total = 0;
	/**
	 * A body that is empty or not wrapped in braces is taken as encrypted and decrypted. For
	 * example, text like {"data":[]} is returned unchanged, while any other text is replaced by
	 * its decryption, or by "" when decryption yields null.
	 */
	public static String decodeBody(String resultPost){
		
		if(StringUtils.isEmpty(resultPost) || resultPost.charAt(0) != '{' || resultPost.charAt(resultPost.length() - 1) != '}'){
			String decrypted = SecurityUtil.getInstance().decrypt(resultPost);
			
			if(decrypted == null || decrypted.length() == 0){
				decrypted = SecurityUtil.getInstance().decrypt(resultPost);
				if(decrypted == null){
					decrypted = "";
				}
			}
			resultPost = decrypted;
		}
		return resultPost;
	}
    /**
     * Reads "data" as the array and "total" as the server-side count, which is also cached per
     * class name so loadFromCache can restore it. Any parse error is printed and null is returned,
     * which the handleData implementations here treat as failure.
     */
    public JSONArray parseResponse(String response){
	     response = decodeBody(response);
		long startTime = SystemClock.uptimeMillis();
		JSONObject jsonBody = null;
		JSONArray array = null;
		try{
			jsonBody = JSON.parseObject(response);
			if(jsonBody!=null){
			   array = jsonBody.getJSONArray("data");
			   total = jsonBody.getIntValue("total");
			   CacheManager.getInstance(context).put(getClass().getSimpleName()+"total_data_num", String.valueOf(total));
			}
			DebugLog.debug("BaseJsonDataClient", DebugLog.isDebug() ? "json time 2 = " + (SystemClock.uptimeMillis() - startTime) : "");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		DebugLog.debug("BaseJsonDataClient", "write to cache");
		return array;
    }
    public List<T> getList(int type){
    	return groupedLists.get(type);
    }
	
	public void onDataChanged(SparseArray<?> infos){
		
	}
	/**
	 * Presizes fresh collections from the input: modelTypes gets one slot per entry, and infoMap
	 * gets the sum of each entry's child array under key. For two entries holding 3 and 4
	 * children, modelTypes gets capacity 2 and infoMap 7.
	 */
	protected void initCollections(JSONArray array, String key){
		int size = array.size();
		int infoCount = 0;
		for(int index = 0; index < size; index++){
			JSONObject object = AppUtils.getJArrayJObject(array, index);
			if(object != null){
				JSONArray childArray = AppUtils.getUtilsJSONArray(object, key);
				if(childArray == null){
					continue;
				}
				infoCount += childArray.size();
			}
		}
		
		modelTypes = new ArrayList<ModelType>(size);
		groupedLists = new SparseArray<List<T>>(size);
		infoMap = new SparseArray<T>(infoCount);
	}
	protected void onFail(JSONObject result){
		DebugLog.debug("BaseJsonDataClient", "onFail");
		clearData();
		loadFromCache();
	}
	public void request(boolean isSync){
		// Only the caller that flips loading from false to true goes on; a request made while
		// another is running returns without doing anything. The branches below reset the flag
		// once their work is done.
		if(loading.compareAndSet(false, true)){
			if (!HttpUtils.isNetworkConnected(context)) {
				onFail(null);
				loading.set(false);
				return;
			}
			if(isSync){
				String response = HttpClient.requestSync(getRequestUrl(), null, IPresenter.addHeader());
				DebugLog.debug("BaseJsonDataClient", DebugLog.isDebug() ? "request = " + response : "");
				if(StringUtils.isEmpty(response)){
					onFail(null);
					loading.set(false);
				} else{
					onSuccess(parseResponse(response));
					loading.set(false);
				}
			}else{
				HttpClient.requestAsync(getRequestUrl(), null, new RequestHandler(){

					@Override
					public void onHandlerFail(Object... e) {
						onFail(null);
						loading.set(false);
					}

					@Override
					public void onHandlerSucc(Object... response) {
						String result = "";
						if (response != null && response.length > 0
								&& response[0] instanceof String) {
							result = (String) response[0];
						}
						DebugLog.debug("BaseJsonDataClient", DebugLog.isDebug() ? "response = " + result : "");
						onSuccess(parseResponse(result));
						loading.set(false);
					}
					}, IPresenter.addHeader());
			}
		}
	}
	protected void onSuccess(JSONArray array){
		DebugLog.debug("BaseJsonDataClient", "onsucc");
		clearData();
		boolean isSucc = handleData(array);
		if(isSucc){
			saveToCache(array);
			// listeners is a CopyOnWriteArrayList, so a listener may add or remove listeners from
			// inside its callback without disturbing this loop.
			for (JsonDataListener listener : listeners) {
				listener.onJsonDataReceived();
			}
		}else{
			// A rejected array is cleared away before the data is rebuilt from the cache.
			clearData();
			loadFromCache();
		}
	}
	
	private final List<JsonDataListener> listeners = new CopyOnWriteArrayList<JsonDataListener>();

	/**
	 * Null and already registered listeners are ignored, so each listener is called once per
	 * successful load.
	 */
	public void addListener(JsonDataListener listener){
		if(listener != null && !listeners.contains(listener)){
			listeners.add(listener);
		}
	}

	public void removeListener(JsonDataListener listener){
		listeners.remove(listener);
	}

	/**
	 * Callers set this on a worker thread and read getList right after, so a true value fetches
	 * now, synchronously.
	 */
	public void setForceRequest(boolean force){
		if(force){
			request(true);
		}
	}

	public void setNeedRefresh(boolean refresh){
		setForceRequest(refresh);
	}

	public void setUrl(String url){
		this.url = url;
		DebugLog.debug("BaseJsonDataClient", DebugLog.isDebug() ? "mCurUrl = " + this.url : "");
	}
	
	public int size(){
		return infoMap.size();
	}
	/**
	 * 清空数据
	 */
	public synchronized void clearData(){
		DebugLog.debug("BaseJsonDataClient_clear", DebugLog.isDebug() ? "this cleardata class = " + getClassName() + ", time = " + SystemClock.uptimeMillis() : "");
		if(infoMap != null){
			this.infoMap.clear();
		}
		// Each per-type list is emptied in place before groupedLists drops it, so a list already
		// handed out by getList is seen as empty by its holder too.
		if(modelTypes != null){
			Iterator<ModelType> iterator = modelTypes.iterator();
			while(iterator.hasNext()){
				ModelType modelType = iterator.next();
				List<T> infos = groupedLists.get(modelType.getType());
				if(infos != null){
					infos.clear();
				}
			}
			
			this.modelTypes.clear();
		}
		if(groupedLists != null){
			groupedLists.clear();
		}
	}

	public SparseArray<T> getInfoMap(){
		return infoMap;
	}

	public List<ModelType> getModelTypes() {
		return modelTypes;
	}
	/** What isEnd gives while the server holds more items than this client has loaded. */
	public static final int HAS_MORE_DATA = 1;

	/**
	 * Compares the item count in infoMap with total: 20 loaded out of 50 gives HAS_MORE_DATA,
	 * while 50 out of 50 gives 0.
	 */
	public int isEnd(){
		return size() < total ? HAS_MORE_DATA : 0;
	}

	public int getTotal(){
		return total;
	}
	public String getClassName(){
		return getClass().getSimpleName();
	}
	public String getUrl(){
		return url;
	}
}
