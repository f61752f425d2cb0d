/*
 * Stores the user's work pictures in tb_works_pic_info and reads them back as PicInfo objects
 * marked as saved. The picture path in twpi_url is the key for updates and deletes, while
 * twpi_other holds the server id and twpi_video_url the remote path.
 */
package com.xp.lormetec.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品图片表
 */
public class WorksPicInfoTable extends BaseTable {

	public WorksPicInfoTable(SQLiteDatabase database) {
		super(database);
	}

	/**
	 * 
	 * @function 查询存贮image总数
	 */
	public int countWorks() {
		String sql = "SELECT COUNT(_id) FROM "
				+ "tb_works_pic_info";
		return super.queryCount(sql);
	}

	/**
	 * 
	 * @function 插入表情
	 */
	public boolean insertWork(PicInfo pic) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("twpi_id", pic.getId());
		initialValues.put("twpi_url", pic.getPath());
		initialValues.put("twpi_type", pic.getWorkPicType());
		initialValues.put("twpi_real_width", pic.getRealWidth());
		initialValues.put("twpi_real_height", pic.getRealHeight());
		// The server id is stored in the twpi_other column and restored through setServerIdValue.
		initialValues.put("twpi_other", pic.getServerId());
		initialValues.put("twpi_video_url", pic.getRemotePath());
		final int result = (int) database.insert(
				"tb_works_pic_info", "_id",
				initialValues);
		DebugLog.log(
				"WorksPicInfoTable",
				DebugLog.isDebug() ? "insertpath = " + pic.getPath() + ", result = "
						+ result : "");
		// A row id of -1 from insert means failure.
		return result >= 0;
	}

	/**
	 * Changes the stored server id for every row whose URL equals path. It returns true even when
	 * no row matched.
	 */
	public boolean updateOther(String path, String other) {
		final String sql = "update "
				+ "tb_works_pic_info" + " set " + "twpi_other" 
				+ "=? where " 
				+ "twpi_url" + "=?";
		try {
			database.execSQL(sql, new Object[] { other, path });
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
	public List<PicInfo> listWorks() {
		final StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("tb_works_pic_info");
		sql.append(" order by _id desc ");
		return queryWorks(sql.toString());
	}

	/**
	 * 
	 * @function 查询表情列表
	 */
	public List<PicInfo> listRecentWorks() {
		final StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("tb_works_pic_info");
		sql.append(" order by _id desc ");
		// Limits the result to the 20 newest rows. The preceding fragment ends with a space, so
		// the SQL stays valid.
		sql.append("limit 0,").append(20);
		return queryWorks(sql.toString());
	}

	/**
	 * Expects the twpi_ columns in each row, and every mapped picture is marked as saved.
	 */
	public List<PicInfo> queryWorks(String sql) {
		final List<PicInfo> pics = new ArrayList<PicInfo>();
		queryToList(sql, pics, new CursorMapper() {

			@Override
			public Object map(Cursor cursor) {
				final PicInfo pic = new PicInfo();
				pic.setId(cursor.getInt(cursor
						.getColumnIndex("twpi_id")));
				pic.setPath(cursor.getString(cursor
						.getColumnIndex("twpi_url")));
				pic.setWorkPicType(cursor.getInt(cursor
						.getColumnIndex("twpi_type")));
				pic.setRealWidth(cursor.getInt(cursor
						.getColumnIndex("twpi_real_width")));
				pic.setRealHeight(cursor.getInt(cursor
						.getColumnIndex("twpi_real_height")));
				pic.setServerIdValue(cursor.getString(cursor
						.getColumnIndex("twpi_other")));
				pic.setRemotePath(cursor.getString(cursor.getColumnIndex("twpi_video_url")));
				DebugLog.log(
						"WorksPicInfoTable",
						DebugLog.isDebug() ? "real height = " + pic.getRealHeight()
								: "");
				pic.setShouCangState(PicInfo.SHOUCANG_STATE.SAVED);
				return pic;
			}
		});
		return pics;
	}

	/**
	 * Removes all rows with this URL. Returns false only when the SQL throws.
	 */
	public boolean deleteWork(String path) {
		final String sql = "delete from "
				+ "tb_works_pic_info" + " where "
				+ "twpi_url" + "= ?";
		try {
			database.execSQL(sql, new Object[] { path });
			return true;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		}
	}
}
