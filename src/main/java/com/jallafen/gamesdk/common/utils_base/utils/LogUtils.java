/*
 * Sends debug messages to logcat only while one process-wide switch, on by default, stays set.
 */
package com.jallafen.gamesdk.common.utils_base.utils;

import android.util.Log;

/**
 * 功能描述：调试日志，关闭后不输出
 */
public class LogUtils {

    private static boolean debugLogModel = true;

    public static void setDebugLogModel(boolean debug) {
        debugLogModel = debug;
    }

    public static void d(String tag, String msg) {
        if (debugLogModel) {
            Log.d(tag, msg);
        }
    }
}
