// Stand-in for the keyboard app's AIDL parcel of an expression pack (com.tencent.qqpinyin.thirdparty.aidl):
// pack id, address of its emoji info, zip path, sending app's package, extra parameters.
package com.tencent.qqpinyin.thirdparty.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ThirdExpressionBean implements Parcelable {
    private final String expPkgId;
    private final String emojiInfoAddress;
    private final String expZipPath;
    private final String apkPackageName;
    private Bundle extraParam;

    public ThirdExpressionBean(String expPkgId, String emojiInfoAddress, String expZipPath, String apkPackageName) {
        this(expPkgId, emojiInfoAddress, expZipPath, apkPackageName, null);
    }

    public ThirdExpressionBean(String expPkgId, String emojiInfoAddress, String expZipPath, String apkPackageName,
                               Bundle extraParam) {
        this.expPkgId = expPkgId;
        this.emojiInfoAddress = emojiInfoAddress;
        this.expZipPath = expZipPath;
        this.apkPackageName = apkPackageName;
        this.extraParam = extraParam;
    }

    public String getExpPkgId() {
        return expPkgId;
    }

    public String getEmojiInfoAddress() {
        return emojiInfoAddress;
    }

    public String getExpZipPath() {
        return expZipPath;
    }

    public String getApkPackageName() {
        return apkPackageName;
    }

    public Bundle getExtraParam() {
        return extraParam;
    }

    public void setExtraParam(Bundle extraParam) {
        this.extraParam = extraParam;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(expPkgId);
        dest.writeString(emojiInfoAddress);
        dest.writeString(expZipPath);
        dest.writeString(apkPackageName);
        dest.writeBundle(extraParam);
    }

    public static final Creator<ThirdExpressionBean> CREATOR = new Creator<ThirdExpressionBean>() {
        @Override
        public ThirdExpressionBean createFromParcel(Parcel in) {
            return new ThirdExpressionBean(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readBundle(ThirdExpressionBean.class.getClassLoader()));
        }

        @Override
        public ThirdExpressionBean[] newArray(int size) {
            return new ThirdExpressionBean[size];
        }
    };
}
