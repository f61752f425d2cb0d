/*
 * Collects static helpers used across the app: Chinese relative-time, count and date formatting;
 * fastjson getters that return null instead of throwing; process, package, ABI and meta-data
 * lookups through Android system services; native-library loading that picks a library name by the
 * device's primary ABI; and decoding of a length-prefixed byte stream into bitmaps. The methods
 * keep no mutable state beyond the constants and CURRENT_YEAR, which is fixed when the class
 * loads. The toast and sleep methods only pass calls through to ToastUtils.
 */
package com.xp.lormetec.utils;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.util.ScreenUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.StrictMode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.ui.CameraActivity;
import com.xp.lormetec.ui.DetialPicActivity;
import com.xp.lormetec.ui.LunchActivity;
import com.xp.lormetec.ui.MainActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Class: AppUtils <br/>
 * 系统 、 拓展类
 */
@SuppressLint("NewApi")
public class AppUtils {

    private static final String TAG = "AppUtils";

    public static final String ARM_V7A = "armeabi-v7a";
    public static final String ARM7_EXTRA_PATH = "_v7";

    public static final String ARM_V8A = "arm64-v8a";

    /**
     * Count thresholds: ONE_WAN is ten thousand (万), TEN_WAN one hundred thousand, ONE_YI one
     * hundred million (亿).
     */
    private static final int TEN_WAN = 100000;
    private static final int ONE_WAN = 10000;
    private static final int ONE_YI = 100000000;

    /**
     * Durations in seconds. A month is taken as 30 days and a year as 365 days, so the buckets are
     * approximate.
     */
    private static final long ONE_MINUTE = 60;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    private static final long ONE_MONTH = 30 * ONE_DAY;
    private static final long ONE_YEAR = 365 * ONE_DAY;
    /**
     * Date.getYear returns the year minus 1900. It is evaluated once at class load and compared in
     * the same form in isCurrentYear.
     */
    private static int CURRENT_YEAR = new Date(System.currentTimeMillis()).getYear();

    /**
     * Takes an epoch time in milliseconds and buckets the elapsed seconds from the largest unit
     * down, truncating. Example: a time 5400 s ago fails the year, month and day checks, meets
     * ONE_HOUR, and gives "1小时前". Anything under 60 s, including a future time with a negative
     * interval, gives "刚刚".
     */
    public static String converRecommandTime(long time) {
        long timeInterval = (System.currentTimeMillis() - time) / 1000;
        // The message is built only in debug mode; otherwise an empty string is logged.
        com.xp.lormetec.log.DebugLog.d(TAG, com.xp.lormetec.log.DebugLog.isDebug() ? "time = " + time + ", timeInterval = " + timeInterval : "");
        if(timeInterval >= ONE_YEAR) {
            return (int)(timeInterval / ONE_YEAR) + "年前";
        } else if(timeInterval >= ONE_MONTH) {
            return (int)(timeInterval / ONE_MONTH) + "个月前";
        } else if(timeInterval >= ONE_DAY) {
            return (int)(timeInterval / ONE_DAY) + "天前";
        } else if(timeInterval >= ONE_HOUR) {
            return (int)(timeInterval / ONE_HOUR) + "小时前";
        } else if(timeInterval >= ONE_MINUTE) {
            return (int)(timeInterval / ONE_MINUTE) + "分钟前";
        } else {
            return "刚刚";
        }
    }

    /**
     * Clamps negative counts to zero; non-negative values pass through unchanged.
     */
    public static int convertCount(int count) {
        if (count < 0) {
            return 0;
        }
        return count;
    }
    /**
     * From one hundred million the count is shown as whole 亿. From one hundred thousand it is
     * whole 万, truncated, so 123456 becomes "12万". From ten thousand it is 万 with one decimal.
     * Below that it is the plain number, with negatives shown as 0.
     */
    public static String convertPirase(long count) {
        if(count >= ONE_YI) {
            return (int)(count/ONE_YI) + "亿";
        } else if(count >= TEN_WAN) {
            return (int)(count/ONE_WAN) + "万";
        } else if(count >= ONE_WAN) {
            // Rounds to one decimal with no forced integer digit. Example: 12345 gives 1.2345,
            // formatted as "1.2", so the result is "1.2万". 20000 gives "2", parsed as 2.0, and the
            // whole-number branch prints "2万" rather than "2.0万".
            DecimalFormat df = new DecimalFormat(".#");
            float f;
            try {
                f = Float.parseFloat(df.format((float)count/(float)ONE_WAN));
            } catch (Exception e) {
                // If the formatted text cannot be parsed back as a float, the raw count is
                // returned without 万.
                return count + "";
            }
            if(f % 1.0 == 0.0) {
                return (int)f + "万";
            } else {
                return f + "万";
            }
        } else {
            return String.valueOf(count < 0 ? 0 : count);
        }
    }

    /**
     * Uses the same tiers as convertPirase, except that below ten thousand a zero or negative
     * count is shown as "1" instead of "0".
     */
    public static String convertReadCount(long count) {
        if(count >= ONE_YI) {
            return (int)(count/ONE_YI) + "亿";
        } else if(count >= TEN_WAN) {
            return (int)(count/ONE_WAN) + "万";
        } else if(count >= ONE_WAN) {
            DecimalFormat df = new DecimalFormat(".#");
            float f;
            try {
                f = Float.parseFloat(df.format((float)count/(float)ONE_WAN));
            } catch (Exception e) {
                return count + "";
            }
            if(f % 1.0 == 0.0) {
                return (int)f + "万";
            } else {
                return f + "万";
            }
        } else {
            return String.valueOf(count <= 0 ? 1 : count);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String convertTime(long time) {
        String translator;
        SimpleDateFormat formatter;
        Date date = new Date(time * 1000);
        if (isCurrentYear(date)) {
            formatter = new SimpleDateFormat("MM-dd HH:mm");
        } else {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
        translator = formatter.format(date);
        return translator;
    }

    private static boolean isCurrentYear(Date date) {
        return CURRENT_YEAR == date.getYear();
    }

    /**
     * 开启StrictMode模式
     */
    public static void enableStrictMode() {
        // Both policies log every violation they detect. Under the second version gate, thread
        // violations also flash the screen, and the VM policy reports when more than one live
        // instance of any of the four listed activities exists.
        if (com.xp.lormetec.util.ToastUtils.hasGingerbread()) {
            StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog();
            StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder().detectAll().penaltyLog();

            if (com.xp.lormetec.util.ToastUtils.hasHoneycomb()) {
                threadPolicyBuilder.penaltyFlashScreen();
                vmPolicyBuilder
                        .setClassInstanceLimit(LunchActivity.class, 1)
                        .setClassInstanceLimit(MainActivity.class, 1)
                        .setClassInstanceLimit(CameraActivity.class, 1)
                        .setClassInstanceLimit(DetialPicActivity.class, 1);
            }
            StrictMode.setThreadPolicy(threadPolicyBuilder.build());
            StrictMode.setVmPolicy(vmPolicyBuilder.build());
        }
    }

    /**
     * Finds the entry whose pid equals this process's pid in the running-process list and returns
     * its name. Returns an empty string for a null context or when no entry matches.
     */
    public static String getCurrentProcessName(Context context) {
        if (context != null) {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return "";
    }

    /**
     * Each getXJSONObject helper returns null when the object or key is null or when the fastjson
     * getter throws, so callers must check for null rather than catch exceptions.
     */
    public static Double getDoubJSONObject(JSONObject jobj, String key) {
        Double rst = null;
        if (jobj != null && key != null) {
            try {
                rst = jobj.getDouble(key);
            } catch (final Exception ex) {
            }
        }
        return rst;
    }

    public static Integer getIntJSONObject(JSONObject jobj, String key) {
        Integer rst = null;
        if (jobj != null && key != null) {
            try {
                rst = jobj.getInteger(key);
            } catch (final Exception ex) {
            }
        }
        return rst;
    }

    public static JSONObject getJArrayJObject(JSONArray jarray, int index) {
        JSONObject jobj = null;
        // Keeps index within 0..size-1 before the lookup; any exception from the lookup also
        // yields null.
        if (jarray != null && jarray.size() != 0 && index >= 0 && index < jarray.size()) {
            try {
                jobj = jarray.getJSONObject(index);
            } catch (final Exception ex) {

            }
        }

        return jobj;
    }

    public static Long getLonJSONObject(JSONObject jobj, String key) {
        Long rst = null;
        if (jobj != null && key != null) {
            try {
                rst = jobj.getLong(key);
            } catch (final Exception ex) {
            }
        }
        return rst;
    }

    /**
     * getMetaData
     *
     * @param context context
     * @param metaKey metaKey
     * @return result
     */
    public static String getMetaData(Context context, String metaKey) {
        if (context == null || metaKey == null) {
            return null;
        }
        // Reads this package's application meta-data bundle. A lookup failure is printed, and the
        // method then returns null.
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (appInfo != null && appInfo.metaData != null) {
            Object obj = appInfo.metaData.get(metaKey);
            // Values pass through String.valueOf, so a numeric or boolean meta-data entry comes
            // back as its text form.
            return obj != null ? String.valueOf(obj) : null;
        }
        return null;
    }

    /**
     * Keeps the text after the last '/'. Because split drops trailing empty strings, "a/b/" gives
     * "b". A path that StringUtils.isEmpty accepts as empty is returned unchanged.
     */
    public static String getNameFromPath(String path) {
        if (!com.xp.lormetec.util.StringUtils.isEmpty(path)) {
            String[] pathStrs = path.split("/");
            path = pathStrs[pathStrs.length - 1];
        }
        return path;
    }

    /**
     * 获取图片类型
     */
    public static String getPicType(String path) {
        String picType = "";
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decoding bounds only reads the image header to fill outMimeType and the size fields,
            // without allocating pixel memory.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            picType = opts.outMimeType;
            if (com.xp.lormetec.util.StringUtils.isEmpty(picType) || !picType.startsWith("image/")) {
                return "";
            }
            // Strips the six-character "image/" prefix and lower-cases the rest, so "image/PNG"
            // becomes "png". A file that cannot be decoded, or a MIME type that is not an image,
            // gives "".
            picType = picType.substring(6, picType.length()).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return picType;
    }

    public static String getStringJSONObject(JSONObject jobj, String key) {
        String rst = null;
        if (jobj != null && key != null) {
            try {
                rst = jobj.getString(key);
            } catch (final Exception ex) {
            }
        }
        return rst;
    }

    /**
     * Prefers the first entry of Build.SUPPORTED_ABIS, the device's most preferred ABI, when the
     * version gate passes and the array is not empty. Otherwise it falls back to Build.CPU_ABI.
     */
    public static String getSupportABI() {
        String abi = Build.CPU_ABI;
        if (com.xp.lormetec.util.ToastUtils.hasLollipop()) {
            String abis[] = Build.SUPPORTED_ABIS;
            if (abis != null && abis.length > 0) {
                return abis[0];
            }
        }
        return abi;
    }
    /**
     * 获取前台应用包名
     * get pkg name by RunningAppProcessInfo on newer systems,
     * else get pkg name by RunningTaskInfo.
     *
     * @param context context
     * @return reuslt
     */

    public static String getTopPackageName(Context context) {
        if (context != null) {
            // On this path the result is the process name of the first process with foreground
            // importance. A process running under a custom name such as "pkg:remote" returns that
            // name rather than a bare package. On the older path the result is the package of the
            // top activity in the most recent task.
            if (com.xp.lormetec.util.ToastUtils.hasLollipop()) {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
                for (RunningAppProcessInfo rapi : processInfos) {
                    if (rapi.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return rapi.processName;
                    }
                }
            } else {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                try {
                    List<RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
                    // Only a null list is checked here; an empty list throws on get(0), and that
                    // exception is caught and logged, so the method returns "".
                    if (taskInfoList != null) {
                        ComponentName cn = taskInfoList.get(0).topActivity;
                        return cn.getPackageName();
                    }
                } catch (Exception e) {
                    com.xp.lormetec.log.DebugLog.e(TAG, e);
                }
            }
        }

        return "";
    }

    public static JSONArray getUtilsJSONArray(JSONObject jobj, String key) {
        JSONArray rst = null;
        if (jobj != null && key != null) {
            try {
                rst = jobj.getJSONArray(key);
            } catch (final Exception ex) {

            }
        }

        return rst;
    }

    public static JSONObject getUtilsJSONObject(JSONObject jobj, String key) {
        JSONObject rst = null;
        if (jobj != null && key != null) {
            try {
                rst = jobj.getJSONObject(key);
            } catch (final Exception ex) {

            }
        }

        return rst;
    }


    /**
     * MATCH_DEFAULT_ONLY limits the query to activities that declare CATEGORY_DEFAULT, which are
     * the ones an implicit startActivity can launch. A null context or intent gives false.
     */
    public static boolean hasTargetActivity(Context context, Intent intent) {
        return ((context != null) && (intent != null) && (context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0));
    }

    /**
     * A substring test, so any ABI string containing "arm64-v8a" matches, and null gives false.
     * The log messages are built only in debug mode.
     */
    public static boolean isABIArm64_v8(String abi) {
        com.xp.lormetec.log.DebugLog.i(TAG, com.xp.lormetec.log.DebugLog.isDebug() ? "isABIArm64_v8:abi=" + abi : "");
        if ((abi != null) && abi.contains(ARM_V8A)) {
            com.xp.lormetec.log.DebugLog.i(TAG, com.xp.lormetec.log.DebugLog.isDebug() ? "isABIArm64_v8=true" : "");
            return true;
        } else {
            com.xp.lormetec.log.DebugLog.i(TAG, com.xp.lormetec.log.DebugLog.isDebug() ? "isABIArm64_v8=false" : "");
            return false;
        }
    }

    /**
     * The same substring test against "armeabi-v7a". The string "arm64-v8a" does not contain it.
     */
    public static boolean isABIArm7(String abi) {
        com.xp.lormetec.log.DebugLog.i(TAG, com.xp.lormetec.log.DebugLog.isDebug() ? "isABIArm7:abi=" + abi : "");
        if ((abi != null) && abi.contains(ARM_V7A)) {
            com.xp.lormetec.log.DebugLog.i(TAG, com.xp.lormetec.log.DebugLog.isDebug() ? "isABIArm7=true" : "");
            return true;
        } else {
            com.xp.lormetec.log.DebugLog.i(TAG, com.xp.lormetec.log.DebugLog.isDebug() ? "isABIArm7=false" : "");
            return false;
        }
    }

    /**
     * Accepts one or more ASCII letters, digits or CJK ideographs in U+4E00–U+9FA5, and nothing
     * else. "abc中文1" passes; "a b" and "a_b" fail.
     */
    public static boolean isLetterDigitOrChinese(String str) {
        if(com.xp.lormetec.util.StringUtils.isEmpty(str)) {
            return false;
        }
        String regex = "^[a-z0-9A-Z\u4e00-\u9fa5]+$";
        return str.matches(regex);

    }

    /**
     * Empty input is rejected first, so "[0-9]*" here requires at least one ASCII digit and
     * nothing else. "007" passes; "-1" and "1.5" fail.
     */
    public static boolean isNumeric(String str) {
        if(com.xp.lormetec.util.StringUtils.isEmpty(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Uses ScreenUtils.screenHeight as the full height. Example: with a height of 1920, a top of
     * 60 and a bottom of 1120, the gap is 800, which is more than 60, so it reports the keyboard
     * as showing. With a bottom of 1920 the gap is 0, and it reports the keyboard as hidden.
     */
    public static boolean isShowKeyboard(Activity activity) {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        com.xp.lormetec.log.DebugLog.d(TAG, com.xp.lormetec.log.DebugLog.isDebug() ? "r.left = " + r.left + ", r.right = " + r.right + ", r.top = " + r.top + ", r.bottom = " + r.bottom + ", screen height = " + com.xp.lormetec.util.ScreenUtils.screenHeight : "");
        // 和main区域屏幕高度之差是否大于main的top值(可以看作键盘高度) 如果是 说明键盘在弹起状态
        boolean isKeyboardShowing = Math.abs(com.xp.lormetec.util.ScreenUtils.screenHeight - r.bottom) > r.top;
        return isKeyboardShowing;
    }

    /**
     * loadLibrary
     *
     * @param soName soName
     */
    public static void loadLibrary(String soName) {
        // System.loadLibrary maps a name to lib<name>.so. When the primary ABI is armeabi-v7a,
        // "foo" loads libfoo_v7.so; on any other ABI it loads libfoo.so.
        com.xp.lormetec.log.DebugLog.i(TAG, com.xp.lormetec.log.DebugLog.isDebug() ? "loadLibrary:" + "soName=" + soName : "");
        String abi = getSupportABI();
        if (isABIArm7(abi)) {
            System.loadLibrary(soName + ARM7_EXTRA_PATH);
        } else {
            System.loadLibrary(soName);
        }
    }

    /**
     * Unlike loadLibrary, both arm64-v8a and armeabi-v7a load the "_v7" variant here, and only
     * other ABIs load the name without a suffix.
     */
    public static void loadLibrary2(String soName) {
        com.xp.lormetec.log.DebugLog.i(TAG, com.xp.lormetec.log.DebugLog.isDebug() ? "loadLibrary:" + "soName=" + soName : "");
        String abi = getSupportABI();
        if (isABIArm64_v8(abi)) {
            System.loadLibrary(soName + ARM7_EXTRA_PATH);
        } else if (isABIArm7(abi)) {
            System.loadLibrary(soName + ARM7_EXTRA_PATH);
        } else {
            System.loadLibrary(soName);
        }
    }

    /**
     * showToast
     *
     * @param res resource
     */
    public static void showToast(int res) {
        // Each toast wrapper passes the context returned by MakePicConfig.getConfig().getApp()
        // along with its arguments.
        com.xp.lormetec.util.ToastUtils.showToast(MakePicConfig.getConfig().getApp(), res);
    }

    /**
     * showToast
     *
     * @param res  resource
     * @param args args
     */
    public static void showToast(int res, Object... args) {
        com.xp.lormetec.util.ToastUtils.showToast(MakePicConfig.getConfig().getApp(), res, args);
    }

    /**
     * showToast
     *
     * @param res res
     */
    public static void showToast(String res) {
        com.xp.lormetec.util.ToastUtils.showToast(MakePicConfig.getConfig().getApp(), res);
    }

    /**
     * sleep
     * @param time time
     */
    public static void sleep(int time) {
        com.xp.lormetec.util.ToastUtils.sleep(time);
    }

    /**
     * Size in bytes of the length header placed before each image segment.
     */
    private static final int BITMAP_ARRAY_LENGTH = 8;

    /**
     * Parses a stream of [8-byte length][image bytes] segments and returns the decodable bitmaps
     * in order. Null or empty input gives an empty list.
     */
    public static List<Bitmap> transferToBitmaps(byte[] bytes) {
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        Bitmap bmp = null;
        if (bytes != null && bytes.length >= 1) {
            int from, length;
            // 每段数据前有8字节的长度头
            for (from = 0; from >= 0 && from + BITMAP_ARRAY_LENGTH < bytes.length; from += length) {
                // The length is read from the 8 header bytes through ToastUtils.bytesToInt.
                length = com.xp.lormetec.util.ToastUtils.bytesToInt(bytes, from, BITMAP_ARRAY_LENGTH);
                from += BITMAP_ARRAY_LENGTH;
                com.xp.lormetec.log.DebugLog.d(TAG, "bitmap length: " + length);
                // A negative length ends parsing.
                if (length < 0) {
                    break;
                }
                // A zero length is skipped. A segment longer than the bytes that remain is not
                // decoded, and since from still advances past the end of the array, the loop ends.
                if (length > 0
                        && (bytes.length >= (from + length))) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inMutable = false;
                    // 支持透明度
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // Decodes in place from the offset, so the input array is not copied per
                    // segment.
                    bmp = BitmapFactory.decodeByteArray(bytes, (from), length, options);
                    // Bitmaps that BitmapUtils.isUnusable rejects are dropped, so the list can
                    // hold fewer bitmaps than there are segments.
                    if (!com.xp.lormetec.util.BitmapUtils.isUnusable(bmp)) {
                        bitmaps.add(bmp);
                    }
                }
            }
        }
        return bitmaps;
    }
}
