/*
 * Answers runtime permission checks and hands out device identifiers. The device id and IMEI come
 * from JDTrack, and the UUID is a fresh random one on every call.
 */
package com.jallafen.gamesdk.common.utils_base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jallafen.gamesdk.jdtracking.JDTrack;

import java.util.UUID;

/**
 * 功能描述：权限与设备标识
 */
public class ContextUtils {

    /**
     * 当前是否已获得该运行时权限
     */
    public static boolean checkPermission(Context context, String permission) {
        // Only compares against the granted state; it never asks the user.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getDeviceId(Context context) {
        return JDTrack.getDeviceId(context);
    }

    public static String getIMEI(Context context) {
        return JDTrack.getIMEI(context);
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
