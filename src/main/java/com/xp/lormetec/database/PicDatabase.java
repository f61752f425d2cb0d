package com.xp.lormetec.database;

import com.xp.lormetec.http.json.object.PicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The older names of the local picture lists, mapped onto DatabaseHelper: the saved pictures split
 * by type (1 expressions, 0 match pictures, as AddTextActivity types them) and the works.
 */
public class PicDatabase {
	private static final int TYPE_BIAOQING = 1;
	private static final int TYPE_PEITU = 0;

	public static List<PicInfo> getMyBiaoqingPics() {
		return picsOfType(TYPE_BIAOQING);
	}

	public static List<PicInfo> getPeituPics() {
		return picsOfType(TYPE_PEITU);
	}

	public static int getMyBiaoqingCount() {
		return picsOfType(TYPE_BIAOQING).size();
	}

	public static int getPeituCount() {
		return picsOfType(TYPE_PEITU).size();
	}

	private static List<PicInfo> picsOfType(int type) {
		List<PicInfo> result = new ArrayList<PicInfo>();
		for (PicInfo pic : DatabaseHelper.getPicInfos()) {
			if (pic.getType() == type) {
				result.add(pic);
			}
		}
		return result;
	}

	public static List<PicInfo> getAllPics() {
		return new ArrayList<PicInfo>(DatabaseHelper.getSavedPicInfos());
	}

	public static int getWorkCount() {
		return DatabaseHelper.getSavedPicInfoCount();
	}

	public static void deletePic(PicInfo pic) {
		if (pic != null) {
			DatabaseHelper.deletePicInfoByKey(pic.getPath());
		}
	}
}
