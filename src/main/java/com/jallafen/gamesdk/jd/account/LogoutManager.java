/*
 * Ends the local session. logout removes the stored token and login type, takes down every
 * floating window, and reports event code 1006 through the account callback.
 */
package com.jallafen.gamesdk.jd.account;

import android.app.Activity;
import android.os.Bundle;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.interfaces.CallBackListener;
import com.jallafen.gamesdk.jd.widget.GameFloatWindowMgr;

/**
 * <pre>
 *     desc   : 注销管理类
 * </pre>
 */
public class LogoutManager {

    /**
     * 单例对象
     */
    private volatile static LogoutManager instance;

    public static LogoutManager getInstance() {
        if (instance == null) {
            synchronized (LogoutManager.class) {
                if (instance == null) {
                    instance = new LogoutManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注销：结束本机会话（保留用户名和密码供账号登录界面填入），移除悬浮球，回调 1006
     */
    public void logout(Activity activity, CallBackListener<Bundle> callBackListener) {
        // Only these two keys are cleared; every other entry in the preference file stays.
        SPUtils.getInstance(activity).remove("access_token");
        SPUtils.getInstance(activity).remove("loginType");
        GameFloatWindowMgr.removeAllwin(activity);

        Bundle bundle = new Bundle();
        //1006 注销成功
        bundle.putInt("code", 1006);
        // Called synchronously before logout returns; through JDSDKAPI's adapter the game receives
        // code 1006 with this bundle.
        callBackListener.onSuccess(bundle);
    }
}
