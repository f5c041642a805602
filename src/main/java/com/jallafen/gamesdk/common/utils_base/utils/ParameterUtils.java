/*
 * Reads a named meta-data entry from the application's own manifest as text.
 */
package com.jallafen.gamesdk.common.utils_base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 功能描述：读取应用清单中的 meta-data
 */
public class ParameterUtils {

    /**
     * 数字值在清单里以整数保存，这里一律返回其文本；没有该项时返回 null
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A null metaData means the manifest declares none, which gives null just like a
            // missing name; an integer 7 comes back as "7".
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
