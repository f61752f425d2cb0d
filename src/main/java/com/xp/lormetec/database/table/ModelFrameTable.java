/*
 * Persists the frames of model gifs in tb_modelgif_frame_info, one row per frame, linked to its
 * gif by tmgfi_gid, which comes from the frame's model id. Each frame's rectangle is split into
 * four integer columns, stored alongside its path, position and angle. ModelGifTable calls insert
 * for each frame when saving a gif and getByGifId when loading one.
 */
package com.xp.lormetec.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;

import com.xp.lormetec.database.object.ModelFrame;

import java.util.ArrayList;
import java.util.List;

public class ModelFrameTable extends BaseTable {

	public ModelFrameTable(SQLiteDatabase database) {
		super(database);
	}
	
	public List<ModelFrame> getByGifId(int gid){
		String sql = "select * from tb_modelgif_frame_info where tmgfi_gid=" + gid;
		List<ModelFrame> list = queryList(sql);
		return list;
	}
	
	public boolean insert(ModelFrame frame){
		int position = -1;
		ContentValues values = new ContentValues();
		values.put("tmgfi_gid", frame.getModelId());
		values.put("tmgfi_path", frame.getPath());
		values.put("tmgfi_left", frame.getRect().left);
		values.put("tmgfi_top", frame.getRect().top);
		values.put("tmgfi_right", frame.getRect().right);
		values.put("tmgfi_bottom", frame.getRect().bottom);
		values.put("tmgfi_position", frame.getPosition());
		values.put("tmgfi_angle", frame.getDegree());
		// The row id is narrowed to int, and a value of -1 means the insert failed.
		position = (int) database.insert("tb_modelgif_frame_info", BaseColumns._ID, values);
		return position >= 0;
	}
	
	public boolean deleteByGifId(int gid){
		boolean result = false;
		// Removes all frames of the gif and returns true whenever the statement ran, even if there
		// were none.
		String sql = "delete from tb_modelgif_frame_info where tmgfi_gid=" + gid;
		try {
			database.execSQL(sql);
			result = true;
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public List<ModelFrame> queryList(String sql){
		List<ModelFrame> list = new ArrayList<ModelFrame>();
		queryToList(sql, list, new CursorMapper() {
			@Override
			public Object map(Cursor cursor) {
				ModelFrame frame = new ModelFrame();
				frame.setModelId(cursor.getInt(cursor.getColumnIndex("tmgfi_gid")));
				frame.setPath(cursor.getString(cursor.getColumnIndex("tmgfi_path")));
				// The edges are written into the Rect object that the frame itself returns, not
				// into a new Rect.
				frame.getRect().left = cursor.getInt(cursor.getColumnIndex("tmgfi_left"));
				frame.getRect().top = cursor.getInt(cursor.getColumnIndex("tmgfi_top"));
				frame.getRect().right = cursor.getInt(cursor.getColumnIndex("tmgfi_right"));
				frame.getRect().bottom = cursor.getInt(cursor.getColumnIndex("tmgfi_bottom"));
				frame.setPosition(cursor.getInt(cursor.getColumnIndex("tmgfi_position")));
				frame.setDegree(cursor.getFloat(cursor.getColumnIndex("tmgfi_angle")));
				// Every row read back is marked DOWNLOAD_FINISH; insert writes no status column.
				frame.setDownloadStatus(ModelFrame.DOWNLOAD_STATUS.DOWNLOAD_FINISH);
				return frame;
			}
		});
		return list;
	}

}
