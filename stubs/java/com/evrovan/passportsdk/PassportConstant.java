// Stand-in for the sign-in SDK's error codes (com.evrovan.passportsdk); the SDK is not rebuilt.
package com.evrovan.passportsdk;

public final class PassportConstant {
    public static final int ERR_CODE_NOT_INSTALL = -1001;
    public static final int ERR_CODE_WEIXIN_NOT_SUPPORT_SSO = -1002;
    public static final int ERR_CODE_LOGIN_CANCEL = -1003;
    public static final int ERR_CODE_AUTH_DENIED = -1004;
    public static final int ERR_CODE_LOGIN_SENT_FAILED = -1005;
    public static final int ERR_CODE_REQUEST_CODE_FAILED = -1006;
    public static final int ERR_CODE_JO_NULL = -1007;
    public static final int ERR_CODE_RESULT_FORMAT = -1008;
    public static final int ERR_CODE_REQUEST_ERROR = -1009;
    public static final int ERR_CODE_USERINFO_NO_CONTENT = -1010;

    private PassportConstant() {
    }
}
