/*
 * Holds the string keys under which login state and user profile fields are saved and read back;
 * each constant is only a key name, so changing a value leaves entries stored under the old name
 * unreachable.
 */
package com.renrevo.haipa.utils;

public class PreferenceKeyUtils {

    /**
     * Most keys here are mutable statics; only isLogin is final, so the others can be reassigned
     * while the app runs.
     */
    public static String COOKIE = "cookie";
    /**头像*/
    public static String USER_HEADIMG = "user_headimg";
    /**性别*/
    public static String USER_MEMBER_SEX = "user_menber_sex";
    /**昵称*/
    public static String USER_NICK = "user_nick";
    /**用户Token*/
    public static String USER_TOKEN = "user_token";
    /**用户Id*/
    public static String USER_ID = "user_id";
    /**是否登录*/
    public static final String isLogin = "is_login";

    /**用户生日*/
    public static String USER_BIRTHDAY="user_birthday";

    /**图片(圈的图片开启)*/
    public static String SHARE_IMG = "share_img";

    /**用户个性签名*/
    public static String USER_AUTOGRAPH = "member_autograph";

    /**用户信息（Json）*/
    public static String USER_INFO = "user_info";

    /**
     * 头像动态列表
     */
    public static String DynamicList="DynamicList";
    /**
     * 用户年龄
     */
    public static String USER_AGE="user_age";
    /**
     * 用户性别
     */
    public static String USER_SEX="user_sex";
}
