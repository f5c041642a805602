/*
 * Shows a toast with the given text; showShort fixes the duration to Toast.LENGTH_SHORT.
 */
package com.jallafen.gamesdk.common.utils_base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 功能描述：Toast 提示
 */
public class T {

    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showShort(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }
}
