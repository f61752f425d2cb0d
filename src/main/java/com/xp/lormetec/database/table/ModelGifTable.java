/*
 * Stores model gifs in tb_modelgif_info and keeps their frames in the frame table at
 * DownloadDatabase index 3. insert writes the gif row and then one frame row per entry in its
 * frame list; queryList runs a nested frame query for each gif row. getTable(3) is dereferenced
 * without a null check, so the singleton must already hold the frame table before a gif with
 * frames is saved or any gif is loaded.
 */
package com.xp.lormetec.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;

import com.xp.lormetec.database.DownloadDatabase;
import com.xp.lormetec.database.object.ModelFrame;
import com.xp.lormetec.database.object.ModelGif;
import com.xp.lormetec.log.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModelGifTable extends BaseTable {

	public ModelGifTable(SQLiteDatabase database) {
		super(database);
	}
	
	public List<ModelGif> getAll(){
		String sql = "select * from tb_modelgif_info";
		List<ModelGif> list = queryList(sql);
		return list;
	}
	
	/**
	 * Removes only the gif row; DatabaseHelper.hasModelGif pairs this with
	 * ModelFrameTable.deleteByGifId to remove the frames as well.
	 */
	public boolean deleteById(int id){
		boolean result = false;
		String sql = "delete from tb_modelgif_info where tmgi_id=" + id;
		try {
			database.execSQL(sql);
			result = true;
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean insert(ModelGif gif){
		int position = -1;
		ContentValues values = new ContentValues();
		values.put("tmgi_id", gif.getId());
		values.put("tmgi_name", gif.getName());
		values.put("tmgi_delay", gif.getDelay());
		values.put("tmgi_path", gif.getShowPath());
		position = (int) database.insert("tb_modelgif_info", BaseColumns._ID, values);
		// Frames are stored only after the gif row was inserted, and their own insert results are
		// ignored, so the return value reflects only the gif row.
		if (position >= 0 && gif.getFrameList() != null && gif.getFrameList().size() > 0) {
			Iterator<ModelFrame> iterator = gif.getFrameList().iterator();
			ModelFrameTable table = (ModelFrameTable) DownloadDatabase.getInstance().getTable(3);
			while (iterator.hasNext()) {
				table.insert(iterator.next());
			}
		}
		return position >= 0;
	}
	
	public List<ModelGif> queryList(String sql){
		List<ModelGif> list = new ArrayList<ModelGif>();
		queryToList(sql, list, new CursorMapper() {
			@Override
			public Object map(Cursor cursor) {
				ModelGif gif = new ModelGif();
				gif.setId(cursor.getInt(cursor.getColumnIndex("tmgi_id")));
				gif.setName(cursor.getString(cursor.getColumnIndex("tmgi_name")));
				gif.setDelay(cursor.getInt(cursor.getColumnIndex("tmgi_delay")));
				gif.setShowPath(cursor.getString(cursor.getColumnIndex("tmgi_path")));
				gif.setDownloadState(ModelFrame.DOWNLOAD_STATUS.DOWNLOAD_FINISH);
				ModelFrameTable frameTable = (ModelFrameTable) DownloadDatabase.getInstance().getTable(3);
				// This second query runs while the outer cursor is still open, once for each gif
				// row.
				List<ModelFrame> frameList = frameTable.getByGifId(gif.getId());
				DebugLog.print("ModelGifTable", "frameList size = " + frameList.size());
				// Clearing first means the frame list ends up holding exactly the rows that
				// getByGifId returned.
				gif.getFrameList().clear();
				gif.getFrameList().addAll(frameList);
				return gif;
			}
		});
		return list;
	}

}
