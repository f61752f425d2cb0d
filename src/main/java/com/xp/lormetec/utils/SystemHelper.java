/*
 * Android helpers for permissions and contacts. checkPermission chooses how to test a permission
 * from the device SDK and the app's target SDK, which getTargetSdkVersion reads. getContactUsers
 * and getContactsJson run the same phone-contacts query, strip spaces, dashes and "+86", keep only
 * numbers that isValidPhone accepts, and return them as SquareUserInfo objects or as a JSON
 * string. openAppSettings opens the system details screen for this package.
 */
package com.xp.lormetec.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.log.DebugLog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemHelper {


    public static void openAppSettings(final Activity activity) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with the app's own package name selects this app's settings page.
        intent.setData(Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null));
        activity.startActivity(intent);
    }

    public static ArrayList<SquareUserInfo> getContactUsers(Context context) {
        ArrayList<SquareUserInfo> userInfos = new ArrayList<SquareUserInfo>();
        Cursor phones = null ;
        try {
            //查询联系人数据
            phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null ,
                    null ,
                    null ,
                    null );
            // Any exception, including a null cursor, is caught below, and the method then returns
            // the users gathered before the failure.
            while  (phones.moveToNext()) {
                //读取联系人姓名
                String contactName = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                //读取联系人号码
                String contactPhone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                if (contactPhone != null) {

                    contactPhone = contactPhone.replace(" ", "");
                    contactPhone = contactPhone.replace("-", "");
                    // Normalises the number before validation, so "+86 139-1234-5678" becomes
                    // "13912345678". "+86" is removed wherever it appears, not only at the start.
                    contactPhone = contactPhone.replace("+86", "");
                }

                // Also filters out contacts whose number is null, since isValidPhone rejects empty
                // input.
                if (isValidPhone(contactPhone)) {
                    SquareUserInfo user = new SquareUserInfo();
                    user.setAddressBookName(contactName);
                    user.setPhone(contactPhone);
                    userInfos.add(user);
                }
            }
            return userInfos ;
        } catch (Exception e) {
            DebugLog.print("test","readContacts:e=" + e);
        } finally {
            //关闭资源
            if (phones != null ) {
                phones.close();
            }
        }
        return userInfos;
    }

    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false ;
        }

        // Anchored at both ends, so find matches only a whole 11-digit string starting with 1:
        // "13912345678" passes, while "1391234567" (10 digits) or "02912345678" fail.
        Pattern p = Pattern.compile("^[1][0-9]{10}$");
        Matcher m = p.matcher(phone);
        return m.find();
    }

    @SuppressLint("NewApi")
    public static boolean checkPermission(String permission, Context context) {
        boolean selfPermissionGranted = false;

        // The message string is built only when logging is enabled; otherwise an empty string is
        // passed.
        DebugLog.print("AuthorityUtils", DebugLog.isEnabled() ? "Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT : "");
        // Below Android M, permissions are granted at install time, so the result is true. On M
        // and later, the check depends on the app's target SDK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A target SDK of 0, returned when the package lookup fails, falls into the
            // PermissionChecker branch.
            if (SystemHelper.getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= 23, 使用运行时权限的检测
                selfPermissionGranted = ContextCompat.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                // targetSdkVersion < 23, 使用传统的检测
                selfPermissionGranted = PermissionChecker.checkSelfPermission(context, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
            }
        } else {
            selfPermissionGranted = true;
        }
        DebugLog.print("AuthorityUtils", DebugLog.isEnabled() ? "selfPermissionGranted=" + selfPermissionGranted : "");

        return selfPermissionGranted;
    }

    /**
     * Same query and filtering as getContactUsers, but each kept contact becomes an object with
     * phone and name keys in a JSON array.
     */
    public static String getContactsJson(Context context) {
        JSONArray contactsArray = new JSONArray();
        Cursor phones = null ;
        try {
            //查询联系人数据
            phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null ,
                    null ,
                    null ,
                    null );
            while  (phones.moveToNext()) {
                //读取联系人姓名
                String contactName = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                //读取联系人号码
                String contactPhone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                if (contactPhone != null) {

                    contactPhone = contactPhone.replace(" ", "");
                    contactPhone = contactPhone.replace("-", "");
                    contactPhone = contactPhone.replace("+86", "");
                }

                if (isValidPhone(contactPhone)) {
                    JSONObject contactObj = new JSONObject();
                    contactObj.put("phone", contactPhone);
                    contactObj.put("name", contactName);
                    contactsArray.add(contactObj);
                }
            }
        } catch (Exception e) {
            DebugLog.print("test","readContacts:e=" + e);
        } finally {
            //关闭资源
            if (phones != null ) {
                phones.close();
            }
        }
        // Returns an empty string rather than "[]" when nothing valid was read or the query failed
        // before any match. A failure part way still returns the contacts collected so far.
        return contactsArray.size()>0?contactsArray.toString():"";
    }

    /**
     * 获取应用的 targetSdk版本, 用于判断 run time permission
     */
    public static int getTargetSdkVersion(Context context){
        // Stays 0 if the package lookup throws NameNotFoundException, which is below every real
        // SDK level.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }
}
