/*
 * Gathers version, device identifiers, channel code and push tag once at construction and exposes
 * them through getters. The channel comes first from SharedPreferences, then from meta-data, which
 * is then saved, and otherwise from a fixed default. A JSON summary of brand, OS, versions,
 * identifiers and, for a logged-in user, the user ids is encrypted through SecurityUtil. toString
 * returns that summary and rebuilds it lazily after reSetInfo clears it.
 */
package com.xp.tugele;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.xp.lormetec.LoginUserInfo;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.util.ToastUtils;
import com.xp.lormetec.utils.SecurityUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 手机设备信息
 * @details 记录手机设备相关信息，如IMEI、AID、androidID等
 */
public class DeviceInfo {
    private static final String TAG = "DeviceInfo";
    /**
     * Used both as the SharedPreferences file name and as the meta-data key for the channel.
     */
    private static final String CHANNEL_NAME = "SGTUGELE_CHANNEL_ID";
    private static final String CHANNEL_NAME_KEY = "SGTUGELE_CHANNEL_ID_KEY";
    private static final String DEFAULT_CHANNEL_NAME = "TalkingData";
    private static final String PUSH_NAME = "SGTUGELE_PUSH_TAG";
    public static final String TEST_PUSH_TAG = "testinghah";// 测试服务器推送接口tag
    public static final String AGENT_ADDRESS_KEY = "agent_address_key";

    private String versionName;//版本号
    private int versionCode;

    private String androidID;
    private String mIMEI;
    private String mAID;
    private String mDeviceInfo = null;
    private String channelCode;
    private String pushTag;
    /**
     * Starts true for each instance, and only setFirstLunch changes it.
     */
    private boolean isFirstLunch = true;

    public DeviceInfo(Context context) {
        versionName = ToastUtils.getVersionName(context);
        versionCode = ToastUtils.getVersionCode(context);
        // The field named androidID holds Build.SERIAL.
        androidID = Build.SERIAL;
        mAID = ToastUtils.getAid(context);
        mIMEI = ToastUtils.getImei(context);
        DebugLog.print(TAG, DebugLog.isEnabled() ? "androidID = " + androidID : "");
        // 先从本地存储读取渠道号,没有则从meta-data读取并存储,仍没有则使用默认渠道号
        channelCode = readChannelFromPreff(context);
        DebugLog.print(TAG, "channelCode = " + channelCode);
        // An empty stored value counts as missing, and the default is never saved, so a later
        // construction tries meta-data again.
        if (channelCode == null || channelCode.length() == 0) {
            channelCode = ToastUtils.getMetaData(context, CHANNEL_NAME);
            if (channelCode == null) {
                channelCode = DEFAULT_CHANNEL_NAME;
            } else {
                writeChannelFromPreff(context, channelCode);
            }
        }
        pushTag = ToastUtils.getMetaData(context, PUSH_NAME);
        // Any tag other than TEST_PUSH_TAG is replaced with android_ plus the version name;
        // versionName x.y gives android_x.y.
        if (pushTag == null || !pushTag.equals(TEST_PUSH_TAG)) {
            pushTag = "android_" + versionName;
        }
        // Built eagerly, so the user fields reflect login state at construction until reSetInfo
        // forces a rebuild.
        mDeviceInfo = buildDeviceInfo();
    }

    /**
     * If JSON building throws, deviceInfo stays null and passes through encryption unchanged, so
     * toString returns null and retries on its next call.
     */
    private String buildDeviceInfo() {
        String deviceInfo = null;
        try {
            JSONObject jobject = new JSONObject();
            jobject.put("brand", Build.BRAND);
            jobject.put("os", "android");
            jobject.put("v", versionName);
            jobject.put("sv", Build.VERSION.RELEASE);
            jobject.put("imei", mIMEI);
            jobject.put("sid", androidID);
            jobject.put("aid", mAID);
            LoginUserInfo userInfo = MakePicConfig.getConfig().getLoginUserInfo();
            // userid and sgid are added only when a user is logged in.
            if (userInfo != null && userInfo.isLoggedIn()) {
                jobject.put("userid", userInfo.getUserInfo().getUserId());
                jobject.put("sgid", userInfo.getGid());
            }
            deviceInfo = jobject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getEncryptDeviceInfo(deviceInfo);
    }

    public static boolean isTestChannel() {
        // Reads meta-data on every call and ignores the channel saved in preferences.
        String channel = ToastUtils.getMetaData(MakePicConfig.getConfig().getApp(), CHANNEL_NAME);
        if (channel != null && channel.equals("test_lormetec")) {
            return true;
        }
        return false;
    }

    private String readChannelFromPreff(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CHANNEL_NAME, Context.MODE_PRIVATE);
        return preferences.getString(CHANNEL_NAME_KEY, null);
    }

    private void writeChannelFromPreff(Context context, String code) {
        SharedPreferences.Editor editor = context.getSharedPreferences(CHANNEL_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(CHANNEL_NAME_KEY, code);
        // commit writes synchronously, and its success flag is ignored.
        editor.commit();
    }

    public String getAID() {
        return mAID;
    }

    public String getAndroidID() {
        return androidID;
    }

    public String getChannelCode() {
        return channelCode;
    }

    /**
     * Null or empty input is returned unchanged; otherwise the input is encrypted, retried once if
     * the result is empty, and that result is returned even if it is still empty.
     */
    public String getEncryptDeviceInfo(String oriData) {
        if (!StringUtils.isEmpty(oriData)) {
            DebugLog.print(TAG, DebugLog.isEnabled() ? "oriData = " + oriData : "");
            String encryptInfo = SecurityUtil.getInstance().encrypt(oriData);
            if (StringUtils.isEmpty(encryptInfo)) {
                encryptInfo = SecurityUtil.getInstance().encrypt(oriData);
            }
            DebugLog.print(TAG, DebugLog.isEnabled() ? "encryptInfo = " + encryptInfo : "");
            oriData = encryptInfo;
        }
        return oriData;
    }

    public String getIMEI() {
        return mIMEI;
    }

    public String getPushTag() {
        return pushTag;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isFirstLunch() {
        return isFirstLunch;
    }

    public void reSetInfo() {
        // Clears only the cached string; the next toString rebuilds it from the current fields and
        // login state.
        mDeviceInfo = null;
    }

    public void setAID(String aid) {
        // The setters do not refresh the cached string, so reSetInfo is needed for a change to
        // appear in toString.
        mAID = aid;
    }

    public void setAndroidID(String androidID) {
        this.androidID = androidID;
    }

    public void setFirstLunch(boolean isFirstLunch) {
        this.isFirstLunch = isFirstLunch;
    }

    public void setIMEI(String imei) {
        mIMEI = imei;
    }

    public void setVersionName(String name) {
        versionName = name;
    }

    /**
     * device info json string, already encrypted.
     */
    @Override
    public String toString() {
        // The check is repeated under the instance lock so that two threads seeing null do not
        // both build the string.
        if (mDeviceInfo == null) {
            synchronized (this) {
                if (mDeviceInfo == null) {
                    mDeviceInfo = buildDeviceInfo();
                }
            }
        }
        return mDeviceInfo;
    }
}
