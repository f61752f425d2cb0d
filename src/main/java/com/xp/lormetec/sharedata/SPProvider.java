/*
 * Exposes the logged-in user's id to other processes through a content provider that only answers
 * reads. onCreate resolves the provider's declared authority once from the package's own manifest
 * entries and caches it in static fields shared by every instance. query matches one fixed URI and
 * returns a one-row cursor, while insert, update, delete and getType do nothing.
 */
package com.xp.lormetec.sharedata;

import android.content.ContentProvider;
import android.content.ContentValues;

import com.xp.lormetec.LoginUserInfo;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.log.DebugLog;

public class SPProvider extends ContentProvider {
    private static volatile android.net.Uri authorityUri;
    /**
     * Double-checked locking on the volatile authorityUri, so the package lookup normally runs
     * once per process and later calls return at the first null check.
     */
    private void initAuthority(android.content.Context context) {
        if (authorityUri == null) {
            synchronized (this) {
                if (authorityUri == null) {
                    android.content.pm.PackageInfo packageInfos = null;
                    // Lookup failures are swallowed; a null packageInfos then falls through to the
                    // missing-authority exception below.
                    try {
                        packageInfos = context.getPackageManager().getPackageInfo(context.getPackageName()
                                , android.content.pm.PackageManager.GET_PROVIDERS);
                    } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                    } catch (Exception e) {

                    }
                    DebugLog.info("SPProvider",DebugLog.isDebugEnabled() ? "checkInitAuthority:packageInfos=" + packageInfos : "");
                    if (packageInfos != null) {
                        android.content.pm.ProviderInfo[] spProviders = packageInfos.providers;
                        if (spProviders != null) {
                            for (android.content.pm.ProviderInfo providerInfo : spProviders) {
                                // Matches on the fully qualified class name, so the manifest entry
                                // must name this exact class; the first match wins.
                                if (providerInfo.name.equals(SPProvider.class.getName())) {
                                    authority = providerInfo.authority;
                                    break;
                                }
                            }
                        }
                    }
                    // Throwing here aborts onCreate, so a manifest without this provider fails
                    // when the provider starts rather than at its first query.
                    if (authority == null) {
                        throw new IllegalArgumentException(
                                "'AUTHORITY' initialize failed, " + "Unable to find explicit provider class "
                                        + SPProvider.class.getName()
                                        + "; have you declared this provider in your AndroidManifest.xml?");
                    }

                    authorityUri = android.net.Uri.parse("content://" + authority);
                }
            }
        }
    }

    private static String authority;



    @Override public boolean onCreate() {
        initAuthority(getContext());
        return true;
    }

    /**
     * Writes are not supported: delete and update report zero rows, and insert and getType return
     * null.
     */
    @Override public int delete(android.net.Uri uri, String s, String[] strings) { return 0; }

    @Override public String getType(android.net.Uri uri) { return null; }

    @Override public android.net.Uri insert(android.net.Uri uri, ContentValues contentValues) { return null; }


    @Override public android.database.Cursor query(android.net.Uri uri, String[] strings, String s,
                                                   String[] strings1, String s1) {
        android.database.MatrixCursor cursor = null;
        // Compared by exact string equality, so any extra path segment, query parameter or
        // different authority gets a null cursor back.
        if (uri != null && "content://com.xp.lormetec.sharedata.SPProvider/sp/getUserId".equals(uri.toString())) {
            LoginUserInfo info = MakePicConfig.getConfig().getLoginUserInfo();
            // One column named user_id with room for one row; the id is read from the shared
            // config's login info at query time, not cached.
            cursor = new android.database.MatrixCursor(
                    new String[]{"user_id"}, 1);
            cursor.addRow(new Object[]{info.getUserInfo().getUserId()});
        }
        return cursor;
    }

    @Override public int update(android.net.Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }

}
