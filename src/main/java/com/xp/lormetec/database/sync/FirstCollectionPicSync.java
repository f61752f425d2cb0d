package com.xp.lormetec.database.sync;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.utils.SharedPreferencesUtils;

/**
 * Remembers whether the first logout has happened, the one that hands the local collection over
 * to the account and clears it.
 */
public class FirstCollectionPicSync {
	private static final String FIRST_TAG = "first_collection_pic_sync_tag";

	public static boolean isFirstTagSet() {
		return SharedPreferencesUtils.getPrefs(MakePicConfig.getConfig().getApp()).getBoolean(FIRST_TAG, false);
	}

	public static void markFirstTagSet() {
		SharedPreferencesUtils.getPrefs(MakePicConfig.getConfig().getApp()).edit().putBoolean(FIRST_TAG, true).apply();
	}
}
