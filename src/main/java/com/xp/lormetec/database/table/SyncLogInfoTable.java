/*
 * Stores sync log entries as a type plus a data string in tb_sync_log_info and reads or deletes
 * them by type.
 */
package com.xp.lormetec.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.xp.lormetec.database.object.SyncLogItem;
import com.xp.lormetec.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class SyncLogInfoTable extends BaseTable {

	public SyncLogInfoTable(SQLiteDatabase database) {
		super(database);
	}

	/**
	 * Returns false when there is no database or the SQL throws. The int type is concatenated into
	 * the statement.
	 */
	public boolean deleteByType(int type) {
		boolean result = false;
		if (database != null) {
			String sql = "delete from " + "tb_sync_log_info"
					+ " where " + "tsli_type" + " = " + type;
			try {
				database.execSQL(sql);
				result = true;
			} catch (SQLiteException e) {
				DebugLog.logException("SyncLogInfoTable", e);
			}
		}
		return result;
	}

	/**
	 * Returns true when insert gives a non-negative row id, since -1 means failure.
	 */
	public boolean insertLog(SyncLogItem logItem) {
		final ContentValues initialValues = new ContentValues();
		initialValues.put("tsli_type", logItem.getType());
		initialValues.put("tsli_data", logItem.getData());
		final int result = (int) database.insert(
				"tb_sync_log_info", "_id",
				initialValues);
		return result >= 0;
	}

	/**
	 * Newest entries come first because of the descending _id order.
	 */
	public List<SyncLogItem> listByType(int type) {
		final StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("tb_sync_log_info");
		sql.append(" where ").append("tsli_type").append(" = ")
				.append(type);
		sql.append(" order by _id desc ");
		return queryLogs(sql.toString());
	}

	/**
	 * Only type and data are mapped back; the row id is not read.
	 */
	public List<SyncLogItem> queryLogs(String sql) {
		final List<SyncLogItem> pics = new ArrayList<SyncLogItem>();
		queryToList(sql, pics, new CursorMapper() {

			@Override
			public Object map(Cursor cursor) {
				final SyncLogItem logItem = new SyncLogItem();
				logItem.setType(cursor.getInt(cursor
						.getColumnIndex("tsli_type")));
				logItem.setData(cursor.getString(cursor
						.getColumnIndex("tsli_data")));
				return logItem;
			}
		});
		return pics;
	}
}
