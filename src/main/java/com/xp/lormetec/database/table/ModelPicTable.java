/*
 * Stores single-frame model pictures in tb_modelpic_info, flattening the picture's one frame into
 * the same row. insert copies the id, name and show path together with the frame's path, rectangle
 * edges, position and angle. queryList reads these columns back onto the picture's own frame and
 * marks each picture as downloaded. DatabaseHelper uses this table at index 1 for listing, saving
 * and deleting.
 */
package com.xp.lormetec.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;

import com.xp.lormetec.database.object.ModelFrame;
import com.xp.lormetec.database.object.ModelPic;

import java.util.ArrayList;
import java.util.List;

/**
 * 模型图片信息table
 */
public class ModelPicTable extends BaseTable {

	public ModelPicTable(SQLiteDatabase database) {
		super(database);
	}
	
	public List<ModelPic> getAll(){
		String sql = "select * from tb_modelpic_info";
		List<ModelPic> list = queryList(sql);
		return list;
	}
	
	public boolean deleteById(int id){
		boolean result = false;
		// Removes every row with this id and returns true whenever the statement ran, even if
		// nothing matched.
		String sql = "delete from tb_modelpic_info where tmpi_id=" + id;
		try {
			database.execSQL(sql);
			result = true;
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean insert(ModelPic pic){
		int position = -1;
		ContentValues values = new ContentValues();
		values.put("tmpi_id", pic.getId());
		values.put("tmpi_name", pic.getName());
		values.put("tmpi_slpath", pic.getShowPath());
		// getFrame() and getRect() are dereferenced for these columns, so a picture with a null
		// frame or rect throws here before anything is written.
		values.put("tmpi_path", pic.getFrame().getPath());
		values.put("tmpi_left", pic.getFrame().getRect().left);
		values.put("tmpi_top", pic.getFrame().getRect().top);
		values.put("tmpi_right", pic.getFrame().getRect().right);
		values.put("tmpi_bottom", pic.getFrame().getRect().bottom);
		values.put("tmpi_position", pic.getFrame().getPosition());
		values.put("tmpi_angle", pic.getFrame().getDegree());
		// The row id is narrowed to int, and -1 from database.insert means failure.
		position = (int) database.insert("tb_modelpic_info", BaseColumns._ID, values);
		return position >= 0;
	}
	
	public List<ModelPic> queryList(String sql){
		List<ModelPic> list = new ArrayList<ModelPic>();
		queryToList(sql, list, new CursorMapper() {
			@Override
			public Object map(Cursor cursor) {
				ModelPic pic = new ModelPic();
				pic.setId(cursor.getInt(cursor.getColumnIndex("tmpi_id")));
				pic.setName(cursor.getString(cursor.getColumnIndex("tmpi_name")));
				// tmpi_slpath holds the show path, and tmpi_path holds the frame's own path.
				pic.setShowPath(cursor.getString(cursor.getColumnIndex("tmpi_slpath")));
				pic.getFrame().setPath(cursor.getString(cursor.getColumnIndex("tmpi_path")));
				pic.getFrame().getRect().left = cursor.getInt(cursor.getColumnIndex("tmpi_left"));
				pic.getFrame().getRect().top = cursor.getInt(cursor.getColumnIndex("tmpi_top"));
				pic.getFrame().getRect().right = cursor.getInt(cursor.getColumnIndex("tmpi_right"));
				pic.getFrame().getRect().bottom = cursor.getInt(cursor.getColumnIndex("tmpi_bottom"));
				pic.getFrame().setPosition(cursor.getInt(cursor.getColumnIndex("tmpi_position")));
				pic.getFrame().setDegree(cursor.getFloat(cursor.getColumnIndex("tmpi_angle")));
				// Loaded pictures are always marked DOWNLOAD_FINISH, because no status column is
				// stored.
				pic.setDownloadState(ModelFrame.DOWNLOAD_STATUS.DOWNLOAD_FINISH);
				return pic;
			}
		});
		return list;
	}
}
