/*
 * Gives the wall-clock time as epoch milliseconds.
 */
package com.jallafen.gamesdk.common.utils_base.utils;

/**
 * 功能描述：时间工具
 */
public class DateUtils {

    /**
     * 当前时间，毫秒
     */
    public static long getCurTimeLong() {
        return System.currentTimeMillis();
    }
}
