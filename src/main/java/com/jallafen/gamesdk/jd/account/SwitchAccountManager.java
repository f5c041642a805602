/*
 * Provides one lazily created manager whose switch flow hands the same game listener first the
 * 1003 bundle and then each result of the following login. Before that login starts, it drops the
 * saved login type and the float windows.
 */
package com.jallafen.gamesdk.jd.account;

import android.app.Activity;
import android.os.Bundle;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.interfaces.CallBackListener;
import com.jallafen.gamesdk.jd.widget.GameFloatWindowMgr;

/**
 * <pre>
 *     desc   : 切换账号管理类
 * </pre>
 */
public class SwitchAccountManager {

    /**
     * 单例对象
     */
    private volatile static SwitchAccountManager instance;

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock let
     * concurrent first callers end up sharing one instance.
     */
    public static SwitchAccountManager getInstance() {
        if (instance == null) {
            synchronized (SwitchAccountManager.class) {
                if (instance == null) {
                    instance = new SwitchAccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * 切换账号：回调 1003，移除悬浮球，再进入登录界面登录新账号
     */
    public void switchAccount(Activity activity, CallBackListener<Bundle> callBackListener) {
        Bundle bundle = new Bundle();
        //1003 切换账号
        bundle.putInt("code", 1003);
        callBackListener.onSuccess(bundle);

        SPUtils.getInstance(activity).remove("loginType");
        GameFloatWindowMgr.removeAllwin(activity);
        LoginManager.getInstance().login(activity, callBackListener);
    }
}
