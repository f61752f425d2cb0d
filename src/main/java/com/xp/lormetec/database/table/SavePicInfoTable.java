/*
 * Stores saved pictures and video works in the tb_save_pic_info table and reads them back as
 * PicInfo objects. Rows with module 4 are video works: their video URL sits in tspi_url and their
 * thumbnail in tfi_other, while other rows keep the picture path and mark URL. Every read goes
 * through queryPics, which rebuilds the right subtype and marks each result as saved. Video
 * objects are reused from SquareInfoCache when present.
 */
package com.xp.lormetec.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存图片表
 */
public class SavePicInfoTable extends BaseTable {

	public SavePicInfoTable(SQLiteDatabase database) {
		super(database);
	}

	/**
	 * 
	 * @function 查询存贮image总数
	 */
	public int countPics() {
		// Counts all rows, videos included.
		String sql = "SELECT COUNT(_id) FROM "
				+ "tb_save_pic_info";
		return super.queryCount(sql);
	}

	/**
	 * 
	 * @function 插入表情
	 */
	public boolean insertPic(PicInfo pic) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("tspi_id", pic.getId());
		initialValues.put("tspi_height", pic.getHeight());
		initialValues.put("tspi_type", pic.getType());
		initialValues.put("tspi_real_width", pic.getRealWidth());
		initialValues.put("tspi_real_height", pic.getRealHeight());
		// Module is forced to 4 here, before it is written below, so the row matches the module
		// check in queryPics and the filter in listNonVideoPics.
		if (pic.isSoundsWorks()) {
			pic.setModule(4);
			initialValues.put("tspi_url", ((SoundsWorks) pic).getVideo());
			initialValues.put("tspi_video_tmp_id",
					((SoundsWorks) pic).getTemplateId());
			initialValues.put("tspi_video_single_thumb",
					((SoundsWorks) pic).getSingleThumb());

			// The video thumbnail shares the tfi_other column name, and queryPics reads it back
			// from there.
			initialValues
					.put("tfi_other", ((SoundsWorks) pic).getThumb());
		} else {
			initialValues.put("tspi_url", pic.getPath());
			initialValues.put("tspi_mark_url", pic.getMarkUrl());
		}
		initialValues.put("tspi_module", pic.getModule());
		final int result = (int) database.insert(
				"tb_save_pic_info", "_id",
				initialValues);
		DebugLog.log(
				"SavePicInfoTable",
				DebugLog.isDebug() ? "insertpath = " + pic.getPath() + ", result = "
						+ result : "");
		// SQLiteDatabase.insert returns -1 on failure, so any non-negative row id means success.
		return result >= 0;
	}

	/**
	 * 
	 * @function 查询表情列表
	 */
	public List<PicInfo> listPics() {
		final StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("tb_save_pic_info");
		sql.append(" order by _id desc ");
		return queryPics(sql.toString());
	}
	
	/**
	 * Deletes every row with a matching URL. For a video work that is its video URL, because that
	 * is what insertPic stored in tspi_url. Returns false only if the SQL throws.
	 */
	public boolean deletePic(PicInfo pic) {
		String url = pic.getPath() ;
		if (pic.isSoundsWorks()) {
			url = ((SoundsWorks) pic).getVideo() ;
		}
		final String sql = "delete from " 
				+ "tb_save_pic_info"
				+ " where tspi_url= ?" ;
		try {
			database.execSQL(sql, new Object[] { url });
			return true;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 
	 * @function 查询表情列表
	 */
	public List<PicInfo> listNonVideoPics() {
		final StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("tb_save_pic_info");
		// Module 4 marks video works, so only non-video rows are listed, newest first.
		sql.append(" where ").append("tspi_module").append(" != ").append(4);
		sql.append(" order by _id desc ");
		return queryPics(sql.toString());
	}
	
	/**
	 * Runs raw SQL, so callers must select the tspi_ columns. The mapper reads columns by name,
	 * and a missing column makes getColumnIndex return -1.
	 */
	public List<PicInfo> queryPics(String sql) {
		final List<PicInfo> pics = new ArrayList<PicInfo>();
		queryToList(sql, pics, new CursorMapper() {

			@Override
			public Object map(Cursor cursor) {
				PicInfo pic = null;
				final int module = cursor.getInt(cursor
						.getColumnIndex("tspi_module"));
				DebugLog.log("SavePicInfoTable", DebugLog.isDebug() ? "module = " + module : "");
				if (module == 4) {
					// 优先复用缓存中的 SoundsWorks 对象
					final int id = cursor.getInt(cursor
							.getColumnIndex("tspi_id"));
					pic = SquareInfoCache.getInstance().getSoundsWorks(id);
					if(pic == null){
						pic = new SoundsWorks();
						pic.setId(id);
						SquareInfoCache.getInstance().putSoundsWorks((SoundsWorks)pic);
					}
					((SoundsWorks) pic).setVideo(cursor.getString(cursor
							.getColumnIndex("tspi_url")));
					// For videos, the remote path is the video URL and the display path is the
					// thumbnail.
					pic.setRemotePath(((SoundsWorks) pic).getVideo()) ;
					((SoundsWorks) pic).setSingleThumb(cursor.getString(cursor
							.getColumnIndex("tspi_video_single_thumb")));
					((SoundsWorks) pic).setThumb(cursor.getString(cursor
							.getColumnIndex("tfi_other")));
					pic.setPath(((SoundsWorks) pic).getThumb());
					((SoundsWorks) pic).setTemplateId(cursor.getInt(cursor
							.getColumnIndex("tspi_video_tmp_id")));
				} else {
					pic = new PicInfo();
					pic.setPath(cursor.getString(cursor.getColumnIndex("tspi_url")));
					pic.setMarkUrl(cursor.getString(cursor
							.getColumnIndex("tspi_mark_url")));
				}
				// Written for both branches. For cached videos this overwrites the id with the
				// same value.
				pic.setId(cursor.getInt(cursor.getColumnIndex("tspi_id")));
				pic.setHeight(cursor.getInt(cursor
						.getColumnIndex("tspi_height")));
				pic.setType(cursor.getInt(cursor.getColumnIndex("tspi_type")));
				pic.setRealWidth(cursor.getInt(cursor
						.getColumnIndex("tspi_real_width")));
				pic.setRealHeight(cursor.getInt(cursor
						.getColumnIndex("tspi_real_height")));
				pic.setModule(module);
				DebugLog.log(
						"SavePicInfoTable",
						DebugLog.isDebug() ? "real height = " + pic.getRealHeight()
								: "");
				// Everything read from this table is marked as already saved.
				pic.setShouCangState(PicInfo.SHOUCANG_STATE.SAVED);
				return pic;
			}
		});
		return pics;
	}

	public List<PicInfo> queryPicsByUrl(String url) {
		final StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("tb_save_pic_info");
		// The value is escaped as an SQL literal. String.valueOf turns a null url into the text
		// "null", so that string is matched.
		sql.append(" where ").append("tspi_url").append("= ")
				.append(DatabaseUtils.sqlEscapeString(String.valueOf(url)));
		return queryPics(sql.toString());
	}

	/**
	 * Empties the table. Errors are logged, not thrown, so callers get no failure signal.
	 */
	public void clearPics() {
		final StringBuilder sql = new StringBuilder();
		sql.append("delete from ");
		sql.append("tb_save_pic_info");
		try {
			database.execSQL(sql.toString());
		} catch (SQLiteException e) {
			DebugLog.logException("SavePicInfoTable", e);
		}
	}
}
