/*
 * Maps resource names to ids within the context's own package, with one typed helper per resource
 * type, all going through Resources.getIdentifier.
 */
package com.jallafen.gamesdk.common.utils_base.utils;

import android.content.Context;

/**
 * 功能描述：按名称查找资源 id
 */
public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when no resource has that name and type, so a mistyped name shows up later,
        // for example as null from findViewById.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
