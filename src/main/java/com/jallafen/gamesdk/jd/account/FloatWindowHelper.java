/*
 * Removes every game float window for the given activity through GameFloatWindowMgr, then reports
 * true to the listener straight away on the calling thread.
 */
package com.jallafen.gamesdk.jd.account;

import android.app.Activity;

import com.jallafen.gamesdk.common.utils_base.interfaces.CallBackListener;
import com.jallafen.gamesdk.jd.widget.GameFloatWindowMgr;

public class FloatWindowHelper {


    /**
     * 日志标签
     */
    private final String tag = getClass().getSimpleName();
    /**
     * 单例对象
     */
    private volatile static FloatWindowHelper instance;

    /**
     * 获取单例对象
     * @return
     */
    public static FloatWindowHelper getInstance() {
        if (instance == null) {
            synchronized (FloatWindowHelper.class) {
                if (instance == null) {
                    instance = new FloatWindowHelper();
                }
            }
        }
        return instance;
    }


    /**
     * 移除悬浮窗
     * @param mActivity
     * @param callBackListener
     */
    public void removeFloatWindow(Activity mActivity, CallBackListener<Boolean> callBackListener) {
        GameFloatWindowMgr.removeAllwin(mActivity);
        // There is no failure path: the listener gets true whenever removeAllwin returns normally.
        callBackListener.onSuccess(true);
    }
}
