/*
 * Each static call looks up one private preferences file again from the application context.
 * Writes choose the typed put by the value's runtime class.
 */
package com.renrevo.haipa.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrevo.haipa.base.BaseApplication;

/**
 * Key-value store over SharedPreferences ("haipa_cache"). A value keeps its type (Boolean,
 * Integer, Long, Float, String), so what setKeyValue stored comes back from getKeyValue as the
 * same type; a missing key gives the default.
 */
public class CacheUtil {
    private static final String FILE = "haipa_cache";

    private static SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static Object getKeyValue(String key, Object def) {
        // getAll is used instead of a typed getter so the stored type comes back unchanged; a
        // stored entry is never null, so null here means the key is absent.
        Object value = prefs().getAll().get(key);
        return value == null ? def : value;
    }

    public static void setKeyValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as Double, is stored through String.valueOf, so it is read back
            // as a String, not as its own type.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
