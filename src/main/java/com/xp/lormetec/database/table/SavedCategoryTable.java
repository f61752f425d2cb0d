/*
 * Keeps saved category records in tb_saved_biaoqing_category_info, with FileRecord's count field
 * stored in the tsbci_module column. getAll returns the rows newest first by tsbci_time. insert
 * adds a row without checking for an existing id, so DatabaseHelper deletes by id before each save
 * to keep one row per category.
 */
package com.xp.lormetec.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;

import com.xp.lormetec.database.object.FileRecord;
import com.xp.lormetec.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class SavedCategoryTable extends BaseTable {
	
	public SavedCategoryTable(SQLiteDatabase database) {
		super(database);
	}
	
	public List<FileRecord> getAll(){
		String sql = "select * from tb_saved_biaoqing_category_info order by tsbci_time desc ";
		return queryList(sql);
	}

	public boolean deleteById(long id){
		boolean result = false;
		// Unlike the other tables' deletes, this one returns false when there is no database, and
		// it reports SQL errors through DebugLog instead of printing a stack trace.
		if (database != null) {
			String sql = "delete from tb_saved_biaoqing_category_info where tsbci_id = " + id;
			try {
				database.execSQL(sql);
				result = true;
			} catch (SQLiteException e) {
				DebugLog.printError("SaveBiaoqingCategoryInfoTable", e);
			}
		}
		return result;
	}
	
	public boolean insert(FileRecord info){
		int position = -1;
		ContentValues values = new ContentValues();
		values.put("tsbci_id", info.getId());
		values.put("tsbci_name", info.getName());
		values.put("tsbci_url", info.getUrl());
		values.put("tsbci_time", info.getTime());
		values.put("tsbci_module", info.getCount());
		// The row id is narrowed to int, and a value of -1 marks a failed insert.
		position = (int) database.insert("tb_saved_biaoqing_category_info", BaseColumns._ID, values);
		return position >= 0;
	}
	
	public List<FileRecord> queryList(String sql){
		List<FileRecord> list = new ArrayList<FileRecord>();
		queryToList(sql, list, new CursorMapper() {
			
			@Override
			public Object map(Cursor cursor) {
				FileRecord info = new FileRecord();
				// The id is read with getLong, matching the long id that DatabaseHelper writes.
				info.setId(cursor.getLong(cursor.getColumnIndex("tsbci_id")));
				info.setName(cursor.getString(cursor.getColumnIndex("tsbci_name")));
				info.setUrl(cursor.getString(cursor.getColumnIndex("tsbci_url")));
				info.setTime(cursor.getLong(cursor.getColumnIndex("tsbci_time")));
				info.setCount(cursor.getInt(cursor.getColumnIndex("tsbci_module")));
				return info;
			}
		});
		return list;
	}
}
