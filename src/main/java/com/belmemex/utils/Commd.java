/*
 * Holds the string keys for device info, screen size, the enable flag, the app key and user
 * account data, plus a default app key; the fields are public static but not final, so any code
 * can reassign them at runtime.
 */
package com.belmemex.utils;

public class Commd {

    public static String VALUE_DEFAULT_APPKEY = "00000000000000000000000000000000";
    public static String TAG_DEVINFO = "DEVINFO";
    public static String TAG_SCREEN_WIDTH = "SCREEN_WIDTH";
    public static String TAG_SCREEN_HEIGHT = "SCREEN_HEIGHT";
    public static String TAG_ENABLE = "ENABLE";
    public static String TAG_APPKEY = "APPKEY";


    /****************全局信息****************/
    public static String TAG_ACCOUNT = "TAG_ACCOUNT";	// 账号
    public static String TAG_TYPE = "TAG_TYPE";	// 用户类型
    /**
     * TAG_PWD, TAG_USER_PWD and TAG_PAY_PWD are three distinct keys, so each value is stored and
     * read on its own.
     */
    public static String TAG_PWD = "TAG_PWD";	// 密码
    public static String TAG_USER_ID = "TAG_USER_ID";	// 用户ID
    public static String TAG_NICK_NAME = "TAG_NICK_NAME";	// 昵称
    public static String TAG_AVATAR = "TAG_AVATAR";	//头像
    public static String TAG_PAY_PWD = "TAG_PAY_PWD";	// 支付密码
    public static String TAG_USER_PWD = "TAG_USER_PWD";	// 用户密码
}
