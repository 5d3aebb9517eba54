/*
 * Stores any object as Gson JSON under a preference key and reads it back as a given class; stored
 * text that is missing or empty reads back as null.
 */
package com.ralnevan.gentlybackup.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * 保存实体类工具类
 */
public class SaveEntityUtils {

    public static <T> void saveEntity(Context context, String key, T entity) {
        Gson gson = new Gson();
        SavePreference.save(context, key, gson.toJson(entity));
    }

    public static <T> T getEntity(Context context, String key, Class<?> entityClass) {
        String jsonStr = SavePreference.getStr(context, key);
        if(!TextUtils.isEmpty(jsonStr)) {
            Gson gson = new Gson();
            // The cast to T is unchecked, so a T that does not match entityClass fails only where
            // the caller uses the result.
            return (T)gson.fromJson(jsonStr, entityClass);
        }
        else {
            return null;
        }
    }

}
