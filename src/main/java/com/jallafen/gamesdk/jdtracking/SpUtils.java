/*
 * Stores boolean flags in the private "jd_track" preferences. apply() updates memory at once and
 * writes to disk in the background, so a read that follows already sees the value.
 */
package com.jallafen.gamesdk.jdtracking;

import android.content.Context;

/**
 * 上报使用的偏好存储
 */
public class SpUtils {

    private static final String FILE_NAME = "jd_track";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
