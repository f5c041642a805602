/*
 * Adapts the game SDK entry points to a Project subclass, mostly by handing each call to a
 * singleton manager. Initialization first makes sure READ_PHONE_STATE is granted on Android 6.0
 * and later. When it is missing, init requests it and resumes from onRequestPermissionsResult,
 * then runs GameInitializer. The init listener is kept in a field for that resume, and the account
 * listener set by setAccountCallBackLister is shared by login, switch account and logout.
 * Lifecycle hooks only log.
 */
package com.jallafen.gamesdk.jd;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.jallafen.gamesdk.ad.JDAdManager;
import com.jallafen.gamesdk.common.utils_base.interfaces.CallBackListener;
import com.jallafen.gamesdk.common.utils_base.interfaces.JDLoadRewardVideoAd;
import com.jallafen.gamesdk.common.utils_base.interfaces.JDRewardAdInteractionListener;
import com.jallafen.gamesdk.common.utils_base.parse.project.Project;
import com.jallafen.gamesdk.common.utils_base.utils.ContextUtils;
import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;
import com.jallafen.gamesdk.common.utils_ui.ToastUtils;
import com.jallafen.gamesdk.jd.account.CustomerServiceHelper;
import com.jallafen.gamesdk.jd.account.FloatWindowHelper;
import com.jallafen.gamesdk.jd.account.GameInitializer;
import com.jallafen.gamesdk.jd.account.LoginManager;
import com.jallafen.gamesdk.jd.account.LogoutManager;
import com.jallafen.gamesdk.jd.account.PayManager;
import com.jallafen.gamesdk.jd.account.RoleInfoManager;
import com.jallafen.gamesdk.jd.account.SwitchAccountManager;
import com.jallafen.gamesdk.jdtracking.JDTrack;

import java.util.HashMap;

/**
 * ClassName: JDGame
 */
public class JDGame extends Project {

    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Raw-typed account listener; it stays null until setAccountCallBackLister is called, and
     * login, switchAccount and logout pass whatever it holds.
     */
    private CallBackListener ApiAccountCallback;

    /**
     * Holds init's listener across the permission request, so onRequestPermissionsResult can
     * finish or fail the same call.
     */
    private CallBackListener callBackListener;

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        LogUtils.d(TAG, "onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        LogUtils.d(TAG, "onStart");

    }

    @Override
    public void onResume(Activity activity) {
        LogUtils.d(TAG, "onResume");
    }

    @Override
    public void onPause(Activity activity) {
        LogUtils.d(TAG, "onPause");
    }

    @Override
    public void onStop(Activity activity) {
        LogUtils.d(TAG, "onStop");
    }

    @Override
    public void onRestart(Activity activity) {
        LogUtils.d(TAG, "onRestart");
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtils.d(TAG, "onDestroy");

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        LogUtils.d(TAG, "onNewIntent");

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult");

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // 10171 is the request code init uses for READ_PHONE_STATE; any other code goes to JDTrack
        // only when it matches JDTrack's own constant.
        if (requestCode == 10171) {
            // an interrupted permission request delivers empty results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted: continue the initialization that init paused.
                jd_init(activity,callBackListener);
            } else {
                ToastUtils.showToast(activity, "权限已被用户拒绝");
                // Reported with 1004, the same code init uses for missing arguments.
                callBackListener.onFailure(1004, "权限已被用户拒绝");
            }
        } else if (requestCode == JDTrack.READ_PHONE_STATE) {
            // 数据上报申请的 READ_PHONE_STATE
            JDTrack.onRequestPermissionsResult(activity, grantResults);
        }
    }

    @Override
    public void init(Activity activity, CallBackListener<String> callBackListener) {
        LogUtils.d(TAG, "init");
        // A null listener makes the call return silently; a null activity with a listener reports
        // failure 1004.
        if (activity == null || callBackListener == null) {
            if (callBackListener != null) {
                callBackListener.onFailure(1004, "activity or callBackListener 为空");
            }
            return;
        }else {
            this.callBackListener = callBackListener;
            //需要申请READ_PHONE_STATE权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !ContextUtils.checkPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
                // The answer arrives in onRequestPermissionsResult with code 10171, which then
                // runs jd_init or reports failure; init itself stops here.
                activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 10171);
                return;
            }
            // Reached below API 23, or when the permission is already granted.
            jd_init(activity,callBackListener);
        }
    }
    private void jd_init(Activity activity, CallBackListener<String> callBackListener){
        // Forwards the success data, or the failure code and message, unchanged to the caller's
        // listener.
        GameInitializer.getInstance().init(activity, new CallBackListener<String>() {
            @Override
            public void onSuccess(String data) {
                callBackListener.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                callBackListener.onFailure(code, msg);
            }
        });
    }

    @Override
    public void setAccountCallBackLister(CallBackListener<Bundle> callBackLister) {
        ApiAccountCallback = callBackLister;
    }

    @Override
    public void login(Activity activity) {
        // Account results go to ApiAccountCallback, so setAccountCallBackLister should run before
        // login.
        LoginManager.getInstance().login(activity, ApiAccountCallback);
    }

    @Override
    public void switchAccount(Activity activity) {
        SwitchAccountManager.getInstance().switchAccount(activity, ApiAccountCallback);
    }

    @Override
    public void logout(Activity activity) {
        LogoutManager.getInstance().logout(activity, ApiAccountCallback);
    }

    @Override
    public void pay(Activity activity, HashMap<String, Object> payParams, CallBackListener<Boolean> callBackListener) {
        PayManager.getInstance().createOrder(activity, payParams, callBackListener);
    }

    @Override
    public void exit(Activity activity, CallBackListener<Boolean> callBackListener) {
        // Exit is handled by removing the float window, which receives the caller's listener.
        FloatWindowHelper.getInstance().removeFloatWindow(activity, callBackListener);
    }

    @Override
    public void submitRoleInfo(Activity activity, HashMap<String, Object> roleParams) {
        RoleInfoManager.getInstance().reportRoleInfo(activity, roleParams);
    }

    @Override
    public void extendFunction(Activity activity, HashMap<String, Object> roleParams) {
        // Only logs the map; a null map would throw a NullPointerException from toString.
        LogUtils.d(TAG, "扩展接口参数：" + roleParams.toString());

    }

    @Override
    public void customerService(Activity activity, HashMap<String, Object> roleParams) {
        CustomerServiceHelper.getInstance().openCustomerService(activity, roleParams);
    }

    @Override
    public void showAd(Activity activity, JDLoadRewardVideoAd loadRewardVideoAd, JDRewardAdInteractionListener rewardAdInteractionListener) {
        // Delegates to the shared JDAdManager, whose SDK must already be started through initAd.
        JDAdManager.getInstance().showAd(activity,loadRewardVideoAd,rewardAdInteractionListener);
    }
}
