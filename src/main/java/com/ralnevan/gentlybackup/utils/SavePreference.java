/*
 * Stores and reads string values in one private SharedPreferences file named gentlybackup.
 */
package com.ralnevan.gentlybackup.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以键值对保存字符串
 */
public class SavePreference {

    private static final String NAME = "gentlybackup";

    public static void save(Context context, String key, String value) {
        // commit writes synchronously and returns only after the disk write, so a later read, even
        // after a process restart, sees the value.
        preferences(context).edit().putString(key, value).commit();
    }

    /**
     * Returns null when nothing is saved under the key.
     */
    public static String getStr(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
