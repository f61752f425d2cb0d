/*
 * Provides the shared query plumbing for the SQLite table classes. queryRows opens a raw cursor,
 * hands each row to a RowCallback and closes the cursor in every case. queryToList plugs in a
 * default callback that maps rows with a CursorMapper into a list, and queryFirst and queryInt
 * build on it.
 */
package com.xp.lormetec.database.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTable {
	protected SQLiteDatabase database;
	public BaseTable(SQLiteDatabase database){
		this.database = database;
	}
	
	public interface RowCallback{
		public boolean onRow(Cursor cursor,Object cursorMapper,Object object);
	}
	
	public interface CursorMapper{
		public Object map(Cursor cursor);
	}
	
	/**
	 * This default callback skips rows that map to null and returns false, so iteration never
	 * stops early.
	 */
	private static final RowCallback rowCallback = new RowCallback() {
		
		@SuppressWarnings("unchecked")
		@Override
		public boolean onRow(Cursor cursor, Object cursorMapper, Object object) {
			CursorMapper mapper = (CursorMapper) cursorMapper;
			List<Object> list = (List<Object>) object;
			Object obj = mapper.map(cursor);
			if (obj != null) {
				list.add(obj);
			}
			return false;
		}
	};
	
	/** 取游标结果 */
	public static void iterateCursor(Cursor cursor, RowCallback rowCallback,Object cursorMapper,Object object) {
		if (cursor != null && rowCallback != null) {
			while (cursor.moveToNext()) {
				// A callback that returns true ends the loop, and the remaining rows are left
				// unread.
				if (rowCallback.onRow(cursor,cursorMapper,object)) {
					break;
				}
			}
		}
	}
	
	public int queryCount(String sql){
		return queryInt(sql);
	}
	
	public Object queryFirst(String sql,CursorMapper cursorMapper){
		List<Object> list = new ArrayList<Object>();
		queryToList(sql, list,cursorMapper);
		if (list.size() > 0) {
			return list.get(0);
		}else {
			return null;
		}
	}
	
	public void queryRows(String sql,RowCallback rowCallback,Object cursorMapper,Object object){
		if (database != null) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery(sql, null);
				iterateCursor(cursor, rowCallback,cursorMapper,object);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
	
	public void queryToList(String sql,List<?> list,CursorMapper cursorMapper){
		queryRows(sql, rowCallback,cursorMapper, list);
	}
	
	/**
	 * Reads column 0 of the first row. A count of 0, an empty result, a failed query and a null
	 * database all return 0.
	 */
	public int queryInt(String sql){
		Object object = queryFirst(sql, new CursorMapper() {
			
			@Override
			public Object map(Cursor cursor) {
				return cursor.getInt(0);
			}
		});
		if (object != null) {
			return (Integer) object;
		}else {
			return 0;
		}
	}
}
