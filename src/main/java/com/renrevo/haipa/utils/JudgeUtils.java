/*
 * Static helpers for logging, checking login form input, turning a server JSON reply into a
 * message for the user, formatting dates and durations, reading a file's size, throttling clicks
 * and loading banner images with Glide. resultCode and isPasswordNo share one convention: an empty
 * string means success, and any other string is the message to show. isFastDoubleClick keeps one
 * static timestamp shared by every caller in the process.
 */
package com.renrevo.haipa.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JudgeUtils {

    public static void LogE(String aa) {
        // Every app log goes out at error level under one fixed tag.
        Log.e("haipa>>>", aa);
    }


    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // matches() needs the whole string to fit: 11 digits, a leading 1 and a second digit from
        // 3 to 9, so 13812345678 passes while 12812345678 and +8613812345678 fail.
        String telRegex = "[1][3456789]\\d{9}";
        return mobiles.matches(telRegex);
    }

    /**
     * Returns an empty string when the password is valid, otherwise the reason. The length must
     * satisfy 5 < length < 20, which is 6 to 19 characters, and only ASCII letters and digits
     * pass.
     */
    public static String isPasswordNo(String passwordNo) {
        if (!TextUtils.isEmpty(passwordNo)) {
            if (passwordNo.length() < 20 && passwordNo.length() > 5) {
                if (passwordNo.matches("^[A-Za-z0-9]+$")) {
                    return "";
                } else {
                    return "密码不能为中文";
                }
            } else {
                return "密码长度为6-20位";
            }
        } else {
            return "密码不能为空";
        }
    }

    /**
     * Reads code from the reply. 200 gives an empty string, and 600 comes back as the literal 600
     * for the caller to handle. Listed codes map to messages, while any other code, or a missing
     * one (optString gives an empty string), gives the generic error text. Malformed JSON gives
     * the parse-error text, and empty or null input gives the no-data text.
     */
    public static String resultCode(String it) {
        if (!TextUtils.isEmpty(it)) {
            try {
                JSONObject jb = new JSONObject(it);
                String resultCode = jb.optString("code");
                if (resultCode.equals("200")) {
                    return "";
                } else if (resultCode.equals("600")) {
                    return "600";
                } else {
                    // The lookup table is rebuilt on every call that isn't 200 or 600.
                    Map<String, String> map = new HashMap<>();
                    map.put("303", "用户名或密码错误");
                    map.put("304", "验证码错误");
                    map.put("305", "邀请码无效");
                    map.put("310", "此帐户已被绑定");
                    map.put("405", "参数为空");
                    map.put("401", "未登录或登录已失效");
                    map.put("406", "参数错误");
                    map.put("500", "请求错误");
                    if (TextUtils.isEmpty(map.get(resultCode))) {
                        return "其他错误";
                    }
                    return map.get(resultCode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return "解析错误";
            }
        }
        return "未获取到数据";
    }

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd in the device's default time zone; for example, 0
     * in a UTC zone gives 1970-01-01.
     */
    public static String DataTime(long day) {
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
        long times = day;
        Date date = new Date(times);
        return dfs.format(date);
    }

    /**
     * The size comes from available() on a freshly opened stream. A null or missing file returns
     * 0, and one that can't be opened throws.
     */
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file != null) {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                size = fis.available();
            }
        }
        return size;
    }


    /**
     * Durations over 1000 ms go through the mm:ss formatter, and 1000 ms or less are built by
     * hand. For example, 500 ms gives minute 0, remainder 500 and a rounded second of 1, so 00:01;
     * 1000 ms also gives 00:01.
     */
    public static String timeParse(long duration) {
        String time = "";
        if (duration > 1000) {
            time = timeParseMinute(duration);
        } else {
            long minute = duration / 60000;
            long seconds = duration % 60000;
            long second = Math.round((float) seconds / 1000);
            if (minute < 10) {
                time += "0";
            }
            time += minute + ":";
            if (second < 10) {
                time += "0";
            }
            time += second;
        }
        return time;

    }

    /**
     * Only the minute and second fields are printed, so hours are dropped.
     */
    private static SimpleDateFormat msFormat = new SimpleDateFormat("mm:ss");

    public static String timeParseMinute(long duration) {
        String time = "";
        try {
            time = msFormat.format(duration);
        } catch (Exception e) {
            e.printStackTrace();
            time = "0:00";
        }
        return time;

    }

    private static final long TIME = 800;
    private static long lastClickTime;

    /**
     * Returns true when less than 800 ms have passed since the last accepted click. A rejected
     * click doesn't move lastClickTime, so clicks at 1000, 1500 and 1900 ms give false, true and
     * false.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long times = time - lastClickTime;
        if (times < TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    /**
     * path is cast to String, so any other type throws ClassCastException.
     */
    public static class IntroImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {

            //Glide 加载图片简单用法
            Glide.with(context).load((String) path).into(imageView);

        }
    }
}
