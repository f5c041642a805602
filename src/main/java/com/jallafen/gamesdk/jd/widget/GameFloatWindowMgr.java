/*
 * Tracks at most one collapsed and one expanded float view, each added through the WindowManager
 * of the last activity passed to showSmallwin. That call must come before either create method,
 * because addView and removeView work on the stored activity, not on their arguments.
 */
package com.jallafen.gamesdk.jd.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 悬浮窗管理：收起的小窗 GameFloatWindowHideView 与展开的大窗 GameFloatWindowBigView，
 * 都加在游戏 Activity 自己的窗口上，靠左边显示。winStatus 0 无、1 小窗、2 大窗
 */
public class GameFloatWindowMgr {

    private static final int LEFT = 0;

    public static int winStatus = 0;

    private static Activity activity;
    private static GameFloatWindowHideView hideView;
    private static GameFloatWindowBigView bigView;

    public static void showSmallwin(Activity mActivity) {
        // Old views are removed while the field still points at the previous activity, because
        // removeView uses the field. On the first call the field is null, so nothing is removed.
        if (activity != mActivity) {
            removeAllwin(activity);
            activity = mActivity;
        }
        winStatus = 1;
        createSmallWindow(mActivity);
    }

    public static void removeAllwin(Activity mActivity) {
        removeHideWindow(mActivity);
        removeBigWindow(mActivity);
        winStatus = 0;
    }

    public static void createSmallWindow(Context context) {
        // The null check makes repeated calls add the view only once.
        if (hideView == null) {
            hideView = new GameFloatWindowHideView(context, LEFT);
            addView(hideView);
        }
    }

    public static void removeHideWindow(Context context) {
        removeView(hideView);
        hideView = null;
    }

    public static void createBigWindow(Context context) {
        if (bigView == null) {
            bigView = new GameFloatWindowBigView(context, LEFT);
            addView(bigView);
            bigView.timehide();
        }
    }

    public static void removeBigWindow(Context context) {
        removeView(bigView);
        bigView = null;
    }

    private static void addView(View view) {
        // TYPE_APPLICATION ties the window to the activity, and FLAG_NOT_FOCUSABLE keeps key input
        // with the game.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        activity.getWindowManager().addView(view, params);
    }

    private static void removeView(View view) {
        if (view != null && activity != null) {
            activity.getWindowManager().removeViewImmediate(view);
        }
    }
}
