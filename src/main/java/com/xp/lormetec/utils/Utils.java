/*
 * Static helpers shared across an Android app, covering SDK version checks, native library loading
 * by CPU ABI, package and device lookups, MD5 hashing, count and time formatting, a
 * length-prefixed image unpacker, and null-returning fastjson accessors. Several helpers chain
 * together: loadLibrary asks getSupportABI for the preferred ABI and tests it with isABIArm7 or
 * isABIArm64_v8, transferToBitmaps reads each record header through byteArrayToInt, and
 * getCompletedMd5 pads the output of getStringMD5. The only mutable shared state is CURRENT_YEAR,
 * which is computed once when the class loads and is then read by convertTime. Most lookups catch
 * exceptions and return null, 0 or an empty string rather than throwing.
 */
package com.xp.lormetec.utils;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.util.ScreenUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.CameraActivity;
import com.xp.lormetec.ui.DetialPicActivity;
import com.xp.lormetec.ui.LunchActivity;
import com.xp.lormetec.ui.MainActivity;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Lint API-level warnings are suppressed for the whole class, so a newer API may only be used
 * behind a has* check, as getSupportABI does with Build.SUPPORTED_ABIS.
 */
@SuppressLint("NewApi")
public class Utils {
    
    private static final String TAG = "Utils";
    /**
     * ABI names are matched with contains() against the preferred ABI string, and ARM7_EXTRA_PATH
     * is appended to a library name to pick its variant.
     */
    public static final String ARM_V8A = "arm64-v8a";
    public static final String ARM_V7A = "armeabi-v7a";
    public static final String ARM7_EXTRA_PATH = "_v7";

    /**
     * 时间判断的常量的值
     */
    private static final long ONE_MINUTE = 60;
    /**
     * These interval constants are in seconds, matching the value that converRecommandTime
     * computes; a month is counted as 30 days and a year as 365 days.
     */
    private static final long ONE_HOUR = 60 * 60;
    private static final long ONE_DAY = 60 * 60 * 24;
    private static final long ONE_MONTH = 60 * 60 * 24 * 30;
    private static final long ONE_YEAR = 60 * 60 * 24 * 365;

    /**
     * Date.getYear returns years since 1900, and this value is taken once when the class loads and
     * then compared against the same kind of value in isCurrentYear.
     */
    private static int CURRENT_YEAR = new Date(System.currentTimeMillis()).getYear();

    /**
     * Each record read by transferToBitmaps starts with this many ASCII decimal digits giving the
     * payload length, so a payload can be at most 99,999,999 bytes.
     */
    private static final int BITMAP_ARRAY_LENGTH = 8;

    /**
     * These are the Chinese units 万 (ten thousand) and 亿 (a hundred million); ONE_YI is
     * 100,000,000, which still fits in an int.
     */
    private static final int ONE_WAN = 1 * 10000;
    private static final int ONE_YI = 10000 * 10000;
    private static final int TEN_WAN = 10 * 10000;

    public static boolean isLetterDigitOrChinese(String s) {

        if (StringUtils.isEmpty(s)) {
            return false;
        }
        String regex = "^[a-z0-9A-Z\u4e00-\u9fa5]+$";
        return s.matches(regex);
    }
    /**
     * 获得string类型的MD5
     *
     * @param content
     * @return
     */
    public static String getStringMD5(String content) {
        String result = null;
        try {
            if(content != null) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] md5Array = digest.digest(content.getBytes("UTF-8"));
                // The signum of 1 keeps the digest positive, but toString(16) drops leading zero
                // nibbles, so a digest that starts with 0x0a gives 31 hex characters;
                // getCompletedMd5 restores them.
                result = new BigInteger(1, md5Array).toString(16);
                DebugLog.i(TAG, "file md5 = " + result);
                return result;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null input, or a failure while getting the digest, returns null.
        return result;
    }
    /**
     *
     * 获得完整的MD5
     * @param content
     * @return
     */
    public static String getCompletedMd5(String content){
        String md5 = getStringMD5(content);
        if(md5 != null){
            // Left-pads with zeros to the full 32 hex characters of an MD5, so a 31-character
            // result gains one leading "0"; a null result passes through unchanged.
            while (md5.length() < 32) {
                md5 = "0" + md5;
            };
        }
        return md5;
    }

    /**
     * 判断是否是android6.0以及以上的
     *
     * @return
     */
    public static boolean has6_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean has5_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean has4_0_3() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    /**
     * 判断是否是android4.1以及以上的
     *
     * @return
     */
    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * 判断sdk的版本是否大于等于8
     *
     * @return 测试返回结果
     */

    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * 判断sdk的版本是否大于等于9
     *
     * @return 测试返回结果
     */
    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * 判断sdk的版本是否大于等于11
     *
     * @return 测试返回结果
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * 判断sdk的版本是否大于等于12
     *
     * @return 测试返回结果
     */
    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
     * 判断sdk的版本是否大于等于18
     *
     * @return 测试返回结果
     */
    public static boolean hasJellyBeanMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * 判断sdk的版本是否大于等于19
     *
     * @return 测试返回结果
     */
    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean versionMoreThan17() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * 查看是否有能处理该intent的Activity
     * <p/>
     * 返回的结果是 true表示存在 false 表示不存在
     *
     * @return 测试返回结果
     */
    public static boolean hasTargetActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        // MATCH_DEFAULT_ONLY limits the query to activities with CATEGORY_DEFAULT, which are the
        // ones an implicit startActivity could launch.
        List<ResolveInfo> resolveInfoes = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfoes.size() > 0;
    }

    /**
     * 按当前CPU的ABI加载对应的so库
     */
    public static void loadLibrary(String soName) {
        DebugLog.d(TAG, DebugLog.isEnabled()? "loadLibrary:soName=" + soName : "");
        // On an armeabi-v7a device, "foo" loads libfoo_v7.so; on any other ABI the plain libfoo.so
        // is loaded.
        if (isABIArm7(getSupportABI())) {
            System.loadLibrary(soName + ARM7_EXTRA_PATH);
        } else {
            System.loadLibrary(soName);
        }
    }

    public static void loadLibrary2(String soName) {
        DebugLog.d(TAG, DebugLog.isEnabled()? "loadLibrary:soName=" + soName : "");
        // Both arm64-v8a and armeabi-v7a devices load the "_v7" variant here; every other ABI gets
        // the unsuffixed name.
        if (isABIArm64_v8(getSupportABI())) {
            System.loadLibrary(soName + ARM7_EXTRA_PATH);
        } else if (isABIArm7(getSupportABI())) {
            System.loadLibrary(soName + ARM7_EXTRA_PATH);
        } else {
            System.loadLibrary(soName);
        }
    }

    public static boolean isABIArm7(String currentABI) {
        DebugLog.d(TAG, DebugLog.isEnabled()? "isABIArm7:abi=" + currentABI : "");
        boolean isSupportArm7 = false;
        if (currentABI != null && currentABI.contains(ARM_V7A)) {
            isSupportArm7 = true;
        }
        DebugLog.d(TAG, DebugLog.isEnabled()? "isABIArm7=" + isSupportArm7 : "");
        return isSupportArm7;
    }

    public static boolean isABIArm64_v8(String currentABI) {
        DebugLog.d(TAG, DebugLog.isEnabled()? "isABIArm64_v8:abi=" + currentABI : "");
        boolean isSupportArm64_v8 = false;
        if (currentABI != null && currentABI.contains(ARM_V8A)) {
            isSupportArm64_v8 = true;
        }
        DebugLog.d(TAG, DebugLog.isEnabled()? "isABIArm64_v8=" + isSupportArm64_v8 : "");
        return isSupportArm64_v8;
    }

    public static String getSupportABI() {
        String supportABI;
        if (has5_0()) {
            // SUPPORTED_ABIS is ordered by preference, so index 0 is the ABI the device favours,
            // for example "arm64-v8a" on a 64-bit phone that also lists "armeabi-v7a".
            String[] SUPPORTED_ABIS = Build.SUPPORTED_ABIS;
            if (SUPPORTED_ABIS != null && SUPPORTED_ABIS.length > 0) {
                supportABI = SUPPORTED_ABIS[0];
            } else {
                supportABI = Build.CPU_ABI;
            }
        } else {
            supportABI = Build.CPU_ABI;
        }
        return supportABI;
    }

    /**
     * 得到应用的版本号
     *
     * @return
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(),
                    0);
            // If the lookup throws, 0 is returned, which callers cannot tell apart from a real
            // version code of 0.
            versionCode = pinfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 得到应用的版本名
     *
     * @return
     */
    public static String getVersionName(Context context) {
        // "Lormetec" is returned only when the package lookup throws.
        String versionName = "Lormetec";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(),
                    0);
            versionName = pinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 得到渠道中的data-data数据
     *
     * @return
     */
    public static String getChannelData(Context context, String name) {
        String channelName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString yields null for a key that is missing or holds a non-String value,
            // and only NameNotFoundException is caught here.
            channelName = applicationInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    /**
     * 得到三级市场的标识名字 在Manifest中填写meta数据的字段
     *
     * @return
     */
    public static String getMetaData(Context context, String data) {
        String result = null;
        if (context == null || data == null)
            return result;
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (appInfo == null || appInfo.metaData == null)
            return result;
        Object obj = appInfo.metaData.get(data);
        if (obj != null) {
            // String.valueOf turns numeric meta-data, such as an integer channel id, into text,
            // which getChannelData would return as null.
            result = String.valueOf(obj);
        }
        return result;
    }

    /**
     * 得到手机的imei号
     * <p/>
     * 6.0及以上未授权时申请权限并返回null
     */
    public static String getIMEI(Context context) {
        String imei = null;
        if (context == null) {
            return imei;
        }
        // From Android 6.0 without READ_PHONE_STATE, this asks for the permission with request
        // code 1 if given an Activity and returns null at once, so the caller has to call again
        // after the user grants it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if(context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, new String[]
                        {Manifest.permission.READ_PHONE_STATE}, 1);
            }
            return imei;
        }
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE));
        try {
            // Any failure from getDeviceId is swallowed, and null is returned.
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
        }
        return imei;
    }

    public static List<Bitmap> transferToBitmaps(byte[] bytes) {
        List<Bitmap> result = new ArrayList<Bitmap>();
        if (bytes == null || bytes.length < 1) {
            return result;
        }
        int start = 0;
        // A header is read only when at least one byte follows it; for example "00000005" followed
        // by five image bytes is one record, and the next header starts right after those five
        // bytes.
        while (start >= 0 && start + BITMAP_ARRAY_LENGTH < bytes.length) {
            int bitmapLength = byteArrayToInt(bytes, start, BITMAP_ARRAY_LENGTH);
            start += BITMAP_ARRAY_LENGTH;
            DebugLog.i(TAG, "bitmap length: " + bitmapLength);
            // A payload whose declared length runs past the end of the array is not decoded, and
            // because start then moves past the array end, the loop stops.
            if (bitmapLength > 0 && bytes.length >= start + bitmapLength) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Images are decoded as immutable ARGB_8888, and any result that
                // BitmapUtils.isUnusable rejects is left out of the list.
                options.inMutable = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap targetBitmap = BitmapFactory.decodeByteArray(bytes, start, bitmapLength,
                        options);
                if (!BitmapUtils.isUnusable(targetBitmap)) {
                    result.add(targetBitmap);
                }
            }
            // Start moves past the payload even when decoding is skipped or fails, so one bad
            // image does not stop the records after it. A negative length ends the loop.
            if (bitmapLength < 0) {
                break;
            }
            start += bitmapLength;
        }

        return result;
    }

    public static String getNameFromPath(String path) {
        // Null or empty input is returned unchanged; otherwise the text after the last "/" is
        // returned, and "a/b/" gives "b" because split drops trailing empty strings.
        String name = path;
        if (!StringUtils.isEmpty(path)) {
            String[] name1 = path.split("/");
            name = name1[name1.length - 1];
        }
        return name;
    }

    public static int byteArrayToInt(byte[] bytes, int start, int length) {
        int result = 0;
        for (int i = 0; i < length; i++) {
            int xCount = length - i - 1;
            // Digits are read as big-endian decimal, so the bytes "00001234" give 1*1000 + 2*100 +
            // 3*10 + 4 = 1234.
            int mutilValue = (int) Math.round(Math.pow(10, xCount));
            int index = start + i;
            // An index outside the array adds nothing, as if that digit were zero.
            if (index < 0 || index >= bytes.length) {
                continue;
            }
            // A byte that is not an ASCII digit adds (byte - '0') times its place value, which can
            // be negative or greater than 9.
            int value = bytes[index] - '0';
            result += mutilValue * value;
        }
        return result;
    }

    public static void enableStrictMode() {
        if (hasGingerbread()) {
            // Both policies log every detected violation; from Honeycomb on, thread violations
            // also flash the screen.
            StrictMode.ThreadPolicy.Builder threadPolicyBuilder =
                    new StrictMode.ThreadPolicy.Builder()
                            .detectAll()
                            .penaltyLog();
            StrictMode.VmPolicy.Builder vmPolicyBuilder =
                    new StrictMode.VmPolicy.Builder()
                            .detectAll()
                            .penaltyLog();

            if (hasHoneycomb()) {
                threadPolicyBuilder.penaltyFlashScreen();
                // Each listed Activity is allowed one live instance, so StrictMode reports a
                // second instance that is still reachable, for example one held by a leaked
                // reference.
                vmPolicyBuilder.setClassInstanceLimit(LunchActivity.class,1).
                        setClassInstanceLimit(MainActivity.class,1).
                        setClassInstanceLimit(CameraActivity.class,1).
                        setClassInstanceLimit(DetialPicActivity.class,1);
            }
            StrictMode.setThreadPolicy(threadPolicyBuilder.build());
            StrictMode.setVmPolicy(vmPolicyBuilder.build());
        }
    }

    public static void sleep(int timeInMillis) {
        try {
            // An interrupt ends the sleep early, is printed, and is not rethrown; Thread.sleep
            // clears the thread's interrupted flag when it throws.
            Thread.sleep(timeInMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到cpu的核数
     *
     * @return
     */
    public static int getNumberOfCPUCores() {
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        int cores;
        try {
            // Counts the entries of the sysfs cpu directory that CpuDirFilter accepts; if
            // listFiles returns null, the NullPointerException is caught and 4 is used.
            cores = new File("/sys/devices/system/cpu/").listFiles(new CpuDirFilter()).length;
        } catch (Exception e) {
            cores = 4;
        }
        return cores;
    }

    /**
     * 判断是否为数字
     *
     * @param s
     * @return
     */
    public static boolean isNumeric(String s) {
        if (StringUtils.isEmpty(s)) {
            return false;
        }
        // The empty string was rejected above, so a match needs at least one ASCII digit, and "-1"
        // and "1.5" both return false.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(s).matches();
    }

    // 判断日期是否在今年
    private static boolean isCurrentYear(Date date) {
        return CURRENT_YEAR == date.getYear();
    }

    public static String convertPirase(long total) {
        // Negative totals are treated as 0; convertReadCount below takes the same path but maps
        // non-positive values to 1.
        total = total < 0 ? 0 : total;
        String result;
        if (total >= Utils.ONE_YI) {
            result = (int) (total / Utils.ONE_YI) + "亿";
        } else if (total >= Utils.TEN_WAN) {
            result = (int) (total / Utils.ONE_WAN) + "万";
        } else if (total >= Utils.ONE_WAN) {
            float progress = total * 1.0f / Utils.ONE_WAN;
            // Rounds to one decimal place, for example 12345 becomes "1.2" and 99999 becomes "10";
            // Locale.US keeps '.' as the separator so Float.valueOf can parse the result back.
            progress = Float.valueOf(new DecimalFormat(".#", DecimalFormatSymbols.getInstance(Locale.US)).format(progress));
            // A whole value such as 10.0 prints as "10万" rather than "10.0万", and 12345 prints as
            // "1.2万".
            if (progress % 1 == 0)
                result = (int) progress + "万";
            else
                result = progress + "万";
        } else {
            result = String.valueOf(total);
        }
        return result;
    }

    /**
     * 格式化阅读次数
     *
     * @param readCount
     * @return
     */

    public static String convertReadCount(long readCount) {
        readCount = readCount <= 0 ? 1 : readCount;
        String result;
        if (readCount >= Utils.ONE_YI) {
            result = (int) (readCount / Utils.ONE_YI) + "亿";
        } else if (readCount >= Utils.TEN_WAN) {
            result = (int) (readCount / Utils.ONE_WAN) + "万";
        } else if (readCount >= Utils.ONE_WAN) {
            float count = readCount * 1.0f / Utils.ONE_WAN;
            count = Float.valueOf(new DecimalFormat(".#", DecimalFormatSymbols.getInstance(Locale.US)).format(count));
            if (count % 1 == 0)
                result = (int) count + "万";
            else
                result = count + "万";
        } else {
            result = String.valueOf(readCount);
        }
        return result;
    }

    /**
     * 格式化时间
     *
     * @param timeStamp
     * @return
     */

    @SuppressLint("SimpleDateFormat")
    public static String convertTime(long timeStamp) {
        // Takes the timestamp in seconds and compares its year with CURRENT_YEAR, so a date in the
        // current year prints as "MM-dd HH:mm" without the year.
        Date myDate = new Date(timeStamp * 1000);
        String formateTime;
        if (isCurrentYear(myDate)){
            formateTime =  new SimpleDateFormat("MM-dd HH:mm").format(myDate);
        }else{
            formateTime =  new SimpleDateFormat("yyyy-MM-dd HH:mm").format(myDate);
        }
        return formateTime;
    }

    public static String converRecommandTime(long attentTime) {
        String result = "";
        // Unlike convertTime, this takes epoch milliseconds; an input from 90 minutes ago gives
        // 5400 seconds, which falls in the hour branch and prints "1小时前".
        long time = (System.currentTimeMillis() - attentTime) / 1000;
        DebugLog.i(TAG, DebugLog.isEnabled()? "time = " + attentTime + ", timeInterval = " + time : "");
        if (time >= ONE_YEAR) {
            result = (int) (time / ONE_YEAR) + "年" + "前";
        } else if (time >= ONE_MONTH) {
            result = (int) (time / ONE_MONTH) + "个月" + "前";
        } else if (time >= ONE_DAY) {
            result = (int) (time / ONE_DAY) + "天" + "前";
        } else if (time >= ONE_HOUR) {
            result = (int) (time / ONE_HOUR) + "小时" + "前";
        } else if (time >= ONE_MINUTE) {
            result = (int) (time / ONE_MINUTE) + "分钟" + "前";
        } else {
            // An interval under one minute, or a timestamp in the future, which makes the interval
            // negative, prints "刚刚".
            result = "刚刚";
        }
        return result;
    }

    /**
     * 格式化被喜爱的数目
     *
     * @param love
     * @return
     */
    public static int convertCount(int love) {
        love = love < 0 ? 0 : love;
        return love;
    }

    /**
     * 在主线程显示提示
     *
     * @param errorString
     */
    public static void showToast(String errorString) {
        // The message is posted to the app-wide handler from MakePicConfig, so this can be called
        // from any thread; the toast appears when that handler's thread runs it.
        MakePicConfig.getConfig().getHandler().post(new ToastRunnable(errorString));
    }

    public static void showToast(int textRes) {
        // Resolves the string resource through the application held by MakePicConfig, then uses
        // the String overload.
        showToast(MakePicConfig.getConfig().getApp().getString(textRes));
    }

    public static boolean isShowKeyboard(Activity activity) {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //获取屏幕的高度
        DebugLog.i(TAG, DebugLog.isEnabled()? "r.left = " + r.left + ", r.right = " + r.right + ", r.top = " + r.top + ", r.bottom = "
                + r.bottom + ", screen height = " + ScreenUtils.screenHeight : "");
        // The gap between ScreenUtils.screenHeight and the bottom of the visible frame is compared
        // with the top inset; with a height of 1920, a bottom of 1100 and a top of 60, the gap of
        // 820 exceeds 60, so the keyboard counts as shown.
        boolean isShowKeyBorad = Math.abs(ScreenUtils.screenHeight - r.bottom) > r.top;
        //软键盘是否弹出
        return isShowKeyBorad;
    }

    public static Integer getIntJSONObject(JSONObject json, String path) {              //路径自定义
        Integer res = null;
        if (json != null && path != null) {
            try {
                // The path is used as a single top-level key, and a missing key or a value
                // fastjson cannot convert gives null instead of an exception, which the other
                // getters below also do.
                res = json.getInteger(path);
            } catch (Exception e) {
            }
        }
        return res;
    }

    public static String getStringJSONObject(JSONObject json, String path) {              //路径自定义
        String res = null;
        if (json != null && path != null) {
            try {
                res = json.getString(path);
            } catch (Exception e) {
            }
        }
        return res;
    }

    public static Long getLonJSONObject(JSONObject json, String path) {              //路径自定义
        Long res = null;
        if (json != null && path != null) {
            try {
                res = json.getLong(path);
            } catch (Exception e) {
            }
        }
        return res;
    }

    public static Double getDoubJSONObject(JSONObject json, String path) {              //路径自定义
        Double res = null;
        if (json != null && path != null) {
            try {
                res = json.getDouble(path);
            } catch (Exception e) {
            }
        }
        return res;
    }

    public static JSONObject getUtilsJSONObject(JSONObject json, String path) {              //路径自定义
        JSONObject res = null;
        if (json != null && path != null) {
            try {
                res = json.getJSONObject(path);
            } catch (Exception e) {
            }
        }
        return res;
    }

    public static JSONArray getUtilsJSONArray(JSONObject json, String path) {              //路径自定义
        JSONArray res = null;
        if (json != null && path != null) {
            try {
                res = json.getJSONArray(path);
            } catch (Exception e) {
            }
        }
        return res;
    }

    public static JSONObject getJArrayJObject(JSONArray json, int dex) {                  //下标从0开始
        JSONObject res = null;
        // The index must be within 0 to size-1, and an element that is not an object gives null.
        if (json != null && json.size() != 0 && dex >= 0 && dex < json.size()) {
            try {
                res = json.getJSONObject(dex);
            } catch (Exception e) {
            }
        }
        return res;
    }

    /**
     *
     * 获得图片的类型
     * @param picPath
     * @return
     */
    public static String getPicType(String picPath){
        String result = "";
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the header, so no pixel memory is allocated;
            // "image/png" becomes "png", and an unreadable file leaves outMimeType null and gives
            // "".
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picPath, options);
            String type = options.outMimeType;
            if(!StringUtils.isEmpty(type) && type.startsWith("image/")){
                result = type.substring(6, type.length()).toLowerCase();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String getAndroidId(Context context){
        String androidId = null;
        // Skips the lookup for an Activity that is finishing, and returns null in that case or for
        // a null context.
        if(context != null && (!(context instanceof Activity) ||!((Activity)context).isFinishing())){
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }
    public static String getTopPackageName(Context context){
        String currentPkg = "";
        if(context != null){
            if(has5_0()){
                ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
                // On Android 5.0 and later, this takes the first process with foreground
                // importance and returns its process name as the package.
                for(ActivityManager.RunningAppProcessInfo runningAppProcessInfo : list){
                    if(runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                        currentPkg = runningAppProcessInfo.processName;
                        break;
                    }
                }
            }else{
                ActivityManager activityManager = (ActivityManager)
                        context.getSystemService(Context.ACTIVITY_SERVICE);
                try {
                    // Before 5.0, the single top task gives the package of its top activity, and
                    // an empty task list throws inside the try, which leaves "".
                    List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(1);
                    if (null != appTask) {
                        currentPkg = appTask.get(0).topActivity.getPackageName();
                    }
                }catch (Exception e){
                    DebugLog.i(TAG, String.valueOf(e));
                }
            }
        }
        return currentPkg;
    }

    public static String getCurrentProcessName(Context context){
        if(context != null){
            int pid = android.os.Process.myPid();
            ActivityManager manager = (android.app.ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : manager
                    .getRunningAppProcesses()) {
                // The running process whose pid matches this one supplies the name, and "" is
                // returned if there is no match or the context is null.
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return "";
    }
}
