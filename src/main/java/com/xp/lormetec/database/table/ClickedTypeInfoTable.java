/*
 * Stores records in tb_click_type_info, keyed by an id column and a type column. ModelRecord's
 * count field carries the type both when insert writes a row and when queryList reads one back.
 * Lookups and deletes build their SQL by concatenating the integer arguments, and reads map each
 * row through the BaseTable list helper.
 */
package com.xp.lormetec.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;

import com.xp.lormetec.database.object.ModelRecord;
import com.xp.lormetec.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 该表存储点击类型信息
 *
 */
public class ClickedTypeInfoTable extends BaseTable {

	public ClickedTypeInfoTable(SQLiteDatabase database) {
		super(database);
	}
	
	public List<ModelRecord> getByType(int type){
		String sql = "select * from tb_click_type_info where tcti_type = " + type;
		return queryList(sql);
	}
	
	public List<ModelRecord> getByIdAndType(int id,int type){
		String sql = "select * from tb_click_type_info where tcti_id = " + id + " and tcti_type = " + type;
		return queryList(sql);
	}
	
	public boolean insert(ModelRecord info){
		int position = -1;
		ContentValues values = new ContentValues();
		values.put("tcti_id", info.getId());
		values.put("tcti_time", info.getTime());
		values.put("tcti_type", info.getCount());
		// database.insert returns the new row id, or -1 on failure; after the cast to int, the >=
		// 0 check turns that into a success flag.
		position = (int) database.insert("tb_click_type_info", BaseColumns._ID, values);
		return position >= 0;
	}
	
	public boolean deleteByIdAndType(int id,int type){
		boolean result = false;
		String sql = "delete from tb_click_type_info where tcti_id = " + id + " and tcti_type = " + type;
		DebugLog.print("ClickedTypeInfoTable", "sql = " + sql);
		try {
			database.execSQL(sql);
			// true means execSQL did not throw, including when no row matched.
			result = true;
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public List<ModelRecord> queryList(String sql){
		List<ModelRecord> list = new ArrayList<ModelRecord>();
		queryToList(sql, list, new CursorMapper() {
			
			@Override
			public Object map(Cursor cursor) {
				ModelRecord info = new ModelRecord();
				info.setId(cursor.getInt(cursor.getColumnIndex("tcti_id")));
				info.setTime(cursor.getLong(cursor.getColumnIndex("tcti_time")));
				// The tcti_type column goes back into count, which mirrors how insert stored it.
				info.setCount(cursor.getInt(cursor.getColumnIndex("tcti_type")));
				DebugLog.print("ClickedTypeInfoTable", "id = " + info.getId() + ", time = " + info.getTime() + ", tpye = " + info.getCount());
				return info;
			}
		});
		return list;
	}
}
