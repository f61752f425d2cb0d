/*
 * Reads and writes app flags and small values in one private SharedPreferences file, one key per
 * setting. Each getter supplies its own default when its key is absent. Each setter writes
 * synchronously with commit(), so the caller blocks until the write finishes. Only
 * saveLastLoginType and saveHasVisitedSoundThemeList return commit's success flag; the other
 * setters discard it.
 */
package com.xp.lormetec.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.xp.lormetec.log.DebugLog;

/**
 * 关于获取系统Sharedpreference的接口类
 */
public class SharedPreferencesUtils {
    /**
     * Every accessor opens this one file name in MODE_PRIVATE, so all the keys below share one
     * store and must stay distinct.
     */
    private static final String PREFS_NAME = "SOGOU_LORMETEC_SP";

    private static final String SP_KEY_RECOMMEDN_PIC_PAGE = "SP_KEY_RECOMMEDN_PIC_PAGE";
    private static final String LAST_SYNC_ADDRESSBOOK_DATA = "LAST_SYNC_ADDRESSBOOK_DATA";
    private static final String IF_SHOW_DOWNLOAD_INPUTMETHOD_TIP
            = "IF_SHOW_DOWNLOAD_INPUTMETHOD_TIP";
    private static final String IF_NEED_UPLOAD_WORKS = "IF_NEED_UPLOAD_WORKS";
    private static final String IF_SHOW_PUBLIC_EXP_PACKAGE_GUIDE
            = "IF_SHOW_PUBLIC_EXP_PACKAGE_GUIDE";
    /**
     * These key strings are what is stored on disk; renaming one makes previously saved values
     * unreachable through the new key.
     */
    private static final String LAST_LOGIN_TYPE = "last_login_type";

    private static final String HAS_VISITED_SOUND_THEME_LIST = "HAS_VISITED_SOUND_THEME_LIST";

    private static final String NO_NEED_SYNC_SAVE_PIC = "if_no_need_sync_save_pic";

    private static final String SOUND_EXP_GUIDE_SHOWED = "if_show_sound_exp_guide";

    private static final String NEED_SHOW_PUBLISH_GUIDE = "if_show_publish_guide";

    /**
     * Public so that callers can read or edit the same file directly; ctx must be non-null, since
     * it is dereferenced at once.
     */
    public static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveRecommendPicPage(Context ctx, int page) {
        getPrefs(ctx).edit().putInt(SP_KEY_RECOMMEDN_PIC_PAGE, page).commit();
    }

    public static int getRecommendPicPage(Context ctx) {
        return getPrefs(ctx).getInt(SP_KEY_RECOMMEDN_PIC_PAGE, 0);
    }

    public static void saveLastSyncAddressBookData(Context ctx, String data) {
        getPrefs(ctx).edit().putString(LAST_SYNC_ADDRESSBOOK_DATA, data).commit();
    }

    public static String getLastSyncAddressBookData(Context ctx) {
        // Returns an empty string when nothing was saved or after clearLastSyncAddressBookData has
        // removed the key.
        return getPrefs(ctx).getString(LAST_SYNC_ADDRESSBOOK_DATA, "");
    }

    public static void clearLastSyncAddressBookData(Context ctx) {
        getPrefs(ctx).edit().remove(LAST_SYNC_ADDRESSBOOK_DATA).commit();
    }

    public static String getInputMethodTip(Context ctx) {
        // The tip value is stored as a string and defaults to "0"; saveInputMethodTip writes a
        // last-shown time under the same key.
        return getPrefs(ctx).getString(IF_SHOW_DOWNLOAD_INPUTMETHOD_TIP, "0");
    }

    public static void saveInputMethodTip(Context ctx, String lastShowTime) {
        getPrefs(ctx).edit().putString(IF_SHOW_DOWNLOAD_INPUTMETHOD_TIP, lastShowTime).commit();
    }

    public static boolean isNeedUploadWorks(Context ctx) {
        return getPrefs(ctx).getBoolean(IF_NEED_UPLOAD_WORKS, false);
    }

    public static void saveNeedUploadWorks(Context ctx, boolean ifNeed) {
        getPrefs(ctx).edit().putBoolean(IF_NEED_UPLOAD_WORKS, ifNeed).commit();
    }

    public static boolean isPublicExpPackageGuideShown(Context ctx) {
        // Returns true until savePublicExpPackageGuideShown has written a value.
        return getPrefs(ctx).getBoolean(IF_SHOW_PUBLIC_EXP_PACKAGE_GUIDE, true);
    }

    public static void savePublicExpPackageGuideShown(Context ctx, boolean showed) {
        getPrefs(ctx).edit().putBoolean(IF_SHOW_PUBLIC_EXP_PACKAGE_GUIDE, showed).commit();
    }

    public static int getLastLoginType(Context ctx) {
        // Returns 0 when no login type has been saved yet.
        return getPrefs(ctx).getInt(LAST_LOGIN_TYPE, 0);
    }

    public static boolean saveLastLoginType(Context ctx, int loginType) {
        return getPrefs(ctx).edit().putInt(LAST_LOGIN_TYPE, loginType).commit();
    }

    public static boolean saveHasVisitedSoundThemeList(Context ctx, boolean visit) {
        // The message text is built only when DebugLog.isDebug() is true; otherwise an empty
        // string is logged.
        DebugLog.log("SharedPreferencesUtils", DebugLog.isDebug() ? "setHasVisitedSoundThemeList:visit=" + visit : "");
        // Returns commit's result, which is false if the write failed.
        return getPrefs(ctx).edit().putBoolean(HAS_VISITED_SOUND_THEME_LIST, visit).commit();
    }

    public static boolean isNoNeedSyncSavePic(Context ctx) {
        // Defaults to true. clearNoNeedSyncSavePic writes false rather than removing the key, so
        // after a clear the default no longer applies.
        return getPrefs(ctx).getBoolean(NO_NEED_SYNC_SAVE_PIC, true);
    }

    public static void clearNoNeedSyncSavePic(Context ctx) {
        getPrefs(ctx).edit().putBoolean(NO_NEED_SYNC_SAVE_PIC, false).commit();
    }

    public static void setNoNeedSyncSavePic(Context ctx) {
        getPrefs(ctx).edit().putBoolean(NO_NEED_SYNC_SAVE_PIC, true).commit();
    }

    /**
     * Like isPublishGuideShown below, this reads true until its save method has stored a value.
     */
    public static boolean isSoundExpGuideShown(Context ctx) {
        return getPrefs(ctx).getBoolean(SOUND_EXP_GUIDE_SHOWED, true);
    }

    public static boolean isPublishGuideShown(Context ctx) {
        return getPrefs(ctx).getBoolean(NEED_SHOW_PUBLISH_GUIDE, true);
    }

    public static void saveSoundExpGuideShown(Context ctx, boolean ifShow) {
        getPrefs(ctx).edit().putBoolean(SOUND_EXP_GUIDE_SHOWED, ifShow).commit();
    }

    public static void savePublishGuideShown(Context ctx, boolean ifShow) {
        getPrefs(ctx).edit().putBoolean(NEED_SHOW_PUBLISH_GUIDE, ifShow).commit();
    }

}
