package com.xp.lormetec.database.sync.log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.database.object.SyncLogItem;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.request.SendSyncLogRequest;
import com.xp.lormetec.util.ExecuteFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues the collect and uncollect operations of the saved pictures (tb_sync_log_info, type 1)
 * and, while a user is logged in, uploads the queue to the account through SendSyncLogRequest.
 * Each entry's data is a JSON object {"op": "add"|"del", "id", "url", "module"}; the upload sends
 * them as one JSON array in the "favs" parameter.
 */
public class SyncLogHelper {
	private static final String TAG = "SyncLogHelper";
	/** The type DatabaseHelper lists and clears the queue by. */
	private static final int TYPE_SAVED_PIC = 1;
	public static final String OP_ADD = "add";
	public static final String OP_DEL = "del";
	private static final Object LOCK = new Object();

	/**
	 * Queues a newly collected picture, which the caller has stored, for the account. True when
	 * it is queued.
	 */
	public static boolean logInsert(PicInfo info) {
		return info != null && log(OP_ADD, info);
	}

	/**
	 * Queues the removal of a picture the caller took out of the collection.
	 */
	public static void logRemove(PicInfo info) {
		if (info != null) {
			log(OP_DEL, info);
		}
	}

	/**
	 * Queues every stored picture, so a first sync hands the whole local collection to the account.
	 */
	public static void logAllPics() {
		for (PicInfo info : DatabaseHelper.getPicInfos()) {
			log(OP_ADD, info);
		}
	}

	private static boolean log(String op, PicInfo info) {
		JSONObject data = new JSONObject(true);
		data.put("op", op);
		data.put("id", info.getId());
		data.put("url", info.getPath());
		data.put("module", info.getModule());
		SyncLogItem item = new SyncLogItem();
		item.setType(TYPE_SAVED_PIC);
		item.setData(data.toJSONString());
		synchronized (LOCK) {
			return DatabaseHelper.saveSavedItem(item);
		}
	}

	/**
	 * Uploads the queue on a background thread when a user is logged in; a successful upload
	 * empties the queue of what it sent.
	 */
	public static void startSyncIfLoggedIn() {
		if (!MakePicConfig.getConfig().getLoginUserInfo().isLoggedIn()) {
			return;
		}
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				sync();
			}
		});
	}

	static void sync() {
		final List<SyncLogItem> sent;
		synchronized (LOCK) {
			sent = DatabaseHelper.getSavedItems();
		}
		if (sent.isEmpty()) {
			return;
		}
		// The table lists newest first; the server gets the operations in the order they happened.
		JSONArray favs = new JSONArray();
		for (int i = sent.size() - 1; i >= 0; i--) {
			favs.add(JSONObject.parseObject(sent.get(i).getData()));
		}
		SendSyncLogRequest request = new SendSyncLogRequest();
		request.setLog(favs.toJSONString());
		request.postJsonData(true, MakePicConfig.getConfig().getApp(), request.getRequestParams());
		DebugLog.log(TAG, DebugLog.isDebug() ? "sync " + sent.size() + ", success = " + request.isSuccess() : "");
		if (request.isSuccess()) {
			synchronized (LOCK) {
				// Entries queued while the upload ran are kept for the next sync.
				List<SyncLogItem> now = DatabaseHelper.getSavedItems();
				List<SyncLogItem> newer = new ArrayList<SyncLogItem>(now.subList(0, Math.max(0, now.size() - sent.size())));
				DatabaseHelper.hasSavedItem();
				for (int i = newer.size() - 1; i >= 0; i--) {
					DatabaseHelper.saveSavedItem(newer.get(i));
				}
			}
		}
	}
}
