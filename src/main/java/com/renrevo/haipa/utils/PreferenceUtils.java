/*
 * Lazily creates one instance over a private SharedPreferences file and reads and writes string
 * values in it. The context comes from BaseApplication.getAppContext, on the first getInstance
 * call only.
 */
package com.renrevo.haipa.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrevo.haipa.base.BaseApplication;

/**
 * String settings (keys in PreferenceKeyUtils) in SharedPreferences "haipa_settings".
 */
public class PreferenceUtils {
    private static final String FILE = "haipa_settings";
    private static PreferenceUtils instance;
    private final SharedPreferences mPrefs;

    private PreferenceUtils(Context context) {
        mPrefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads racing on the first call cannot build two instances; every later
     * call returns the cached one.
     */
    public static synchronized PreferenceUtils getInstance() {
        if (instance == null) {
            instance = new PreferenceUtils(BaseApplication.getAppContext());
        }
        return instance;
    }

    public String getSettingStr(String key, String def) {
        return mPrefs.getString(key, def);
    }

    public void SetSettingString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getSettingStr right after sees the new value.
        mPrefs.edit().putString(key, value).apply();
    }
}
