package com.xp.lormetec.database;

import com.xp.lormetec.http.json.object.PicInfo;

/**
 * The older name of saving a picture: DatabaseHelper.savePicInfo.
 */
public class FavoriteDao {

	public static void insert(PicInfo pic) {
		DatabaseHelper.savePicInfo(pic);
	}
}
