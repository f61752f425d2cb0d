// Stand-in for the keyboard app's AIDL parcel of an expression tab (com.tencent.qqpinyin.thirdparty.aidl):
// pack id, zip path, sending app's package, extra parameters.
package com.tencent.qqpinyin.thirdparty.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ThirdTabBean implements Parcelable {
    private final String expPkgId;
    private final String expZipPath;
    private final String apkPackageName;
    private Bundle extraParam;

    public ThirdTabBean(String expPkgId, String expZipPath, String apkPackageName, Bundle extraParam) {
        this.expPkgId = expPkgId;
        this.expZipPath = expZipPath;
        this.apkPackageName = apkPackageName;
        this.extraParam = extraParam;
    }

    public String getExpPkgId() {
        return expPkgId;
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
        dest.writeString(expZipPath);
        dest.writeString(apkPackageName);
        dest.writeBundle(extraParam);
    }

    public static final Creator<ThirdTabBean> CREATOR = new Creator<ThirdTabBean>() {
        @Override
        public ThirdTabBean createFromParcel(Parcel in) {
            return new ThirdTabBean(in.readString(), in.readString(), in.readString(),
                    in.readBundle(ThirdTabBean.class.getClassLoader()));
        }

        @Override
        public ThirdTabBean[] newArray(int size) {
            return new ThirdTabBean[size];
        }
    };
}
