// Stand-in for the sign-in SDK's extra login data (com.evrovan.passportsdk); the SDK is not rebuilt.
package com.evrovan.passportsdk.entity;

public class BaseExtraEntity {
    private String uid;
    private String accessToken;
    private String mobileAppId;

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getMobileAppId() {
        return mobileAppId;
    }
}
