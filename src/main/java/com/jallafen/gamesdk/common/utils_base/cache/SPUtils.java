/*
 * Wraps the one private preference file the SDK uses, with string and int reads and writes by key.
 * Each getInstance call builds a new wrapper over that same file.
 */
package com.jallafen.gamesdk.common.utils_base.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能描述：SDK 唯一的偏好存储文件
 */
public class SPUtils {

    private static final String FILE_NAME = "jd_gamesdk";

    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        return new SPUtils(context);
    }

    /**
     * 没有该项时返回 ""
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    /**
     * 没有该项时返回 0
     */
    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    /**
     * Writes go through apply, so they are saved to disk in the background, while a read right
     * after already sees the new value in memory.
     */
    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
