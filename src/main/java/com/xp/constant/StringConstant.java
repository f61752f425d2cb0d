/*
 * Holds shared string keys for a login flag and a user id.
 */
package com.xp.constant;

public class StringConstant {

    //bundle键值中(判断是否登录)key
    public static final String IS_LOGIN = "isLogin";
    public static final String USER_ID = "user_id";
}
