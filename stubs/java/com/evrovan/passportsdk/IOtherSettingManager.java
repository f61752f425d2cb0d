// Stand-in for the sign-in SDK's extra settings (com.evrovan.passportsdk); the SDK is not rebuilt.
package com.evrovan.passportsdk;

public interface IOtherSettingManager {
    void setWebLoginStatus(boolean isLogin);
}
