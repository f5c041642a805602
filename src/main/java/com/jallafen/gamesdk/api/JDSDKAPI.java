/*
 * Gives the game one entry point per SDK operation and turns each call into a call on the channel
 * Project that ProjectManager holds, looked up afresh every time. Game-facing listeners are
 * adapted to the generic CallBackListener and back: account events become a code plus a Bundle,
 * payment booleans become success or cancel, and exit outcomes become dialog events. Role and
 * payment beans are flattened into HashMaps whose keys form the contract with the project. A
 * project must have been loaded through ProjectManager before any method here is used, and init is
 * where the account listener is installed.
 */
package com.jallafen.gamesdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jallafen.gamesdk.bean.params.GameRoleParams;
import com.jallafen.gamesdk.bean.params.PayParams;
import com.jallafen.gamesdk.common.utils_base.interfaces.CallBackListener;
import com.jallafen.gamesdk.common.utils_base.interfaces.JDLoadRewardVideoAd;
import com.jallafen.gamesdk.common.utils_base.interfaces.JDRewardAdInteractionListener;
import com.jallafen.gamesdk.common.utils_base.parse.project.Project;
import com.jallafen.gamesdk.common.utils_base.parse.project.ProjectManager;
import com.jallafen.gamesdk.listener.AccountCallBackLister;
import com.jallafen.gamesdk.listener.ExitCallBackLister;
import com.jallafen.gamesdk.listener.InitCallBackLister;
import com.jallafen.gamesdk.listener.LoadRewardVideoAdCallBackLister;
import com.jallafen.gamesdk.listener.PurchaseCallBackListener;
import com.jallafen.gamesdk.listener.RewardAdInteractionCallBackListener;

import java.util.HashMap;

/**
 * 功能描述：游戏调用的 SDK 接口，每个调用交给 ProjectApplication 加载的渠道 Project
 */
public class JDSDKAPI {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile JDSDKAPI instance;

    public static JDSDKAPI getInstance() {
        if (instance == null) {
            synchronized (JDSDKAPI.class) {
                if (instance == null) {
                    instance = new JDSDKAPI();
                }
            }
        }
        return instance;
    }

    /**
     * Looked up on each call instead of cached, so whatever project ProjectManager holds at call
     * time receives the call; this is null until a project is loaded.
     */
    private Project project() {
        return ProjectManager.getProject();
    }

    /**
     * 初始化：先设置账号回调，再初始化渠道
     */
    public void init(Activity activity, final AccountCallBackLister<Bundle> accountCallBackLister, final InitCallBackLister initCallBackLister) {
        // The account listener is set before project init so that account events raised during
        // init already reach the game. On success the event code comes from the bundle's "code"
        // entry, for example 1006 from LogoutManager.logout. On failure a bundle is built with
        // "code" and "message", so the game receives a bundle in both cases.
        project().setAccountCallBackLister(new CallBackListener<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                accountCallBackLister.onAccountEventCallBack(bundle.getInt("code"), bundle);
            }

            @Override
            public void onFailure(int code, String msg) {
                Bundle bundle = new Bundle();
                bundle.putInt("code", code);
                bundle.putString("message", msg);
                accountCallBackLister.onAccountEventCallBack(code, bundle);
            }
        });
        // The init payload string is dropped; the game only learns of success, or of the failure
        // code and message.
        project().init(activity, new CallBackListener<String>() {
            @Override
            public void onSuccess(String data) {
                initCallBackLister.onSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                initCallBackLister.onFailure(code, msg);
            }
        });
    }

    public void login(Activity activity) {
        project().login(activity);
    }

    public void switchAccount(Activity activity) {
        project().switchAccount(activity);
    }

    public void logout(Activity activity) {
        project().logout(activity);
    }

    /**
     * 支付：money 单位为分，callback 为支付通知地址
     */
    public void pay(Activity activity, PayParams payParams, final PurchaseCallBackListener purchaseCallBackListener) {
        // These map keys are what the project looks up, so renaming one breaks payment. notifyUrl
        // travels as "callback". Money goes through as the PayParams int, so 600 reaches the
        // project as 600 fen, that is 6.00 yuan. Unset fields go in as null or 0.
        HashMap<String, Object> params = new HashMap<>();
        params.put("productId", payParams.getProductId());
        params.put("productName", payParams.getProductName());
        params.put("productDesc", payParams.getProductDesc());
        params.put("money", payParams.getMoney());
        params.put("roleID", payParams.getRoleID());
        params.put("roleName", payParams.getRoleName());
        params.put("roleLevel", payParams.getRoleLevel());
        params.put("serverID", payParams.getServerID());
        params.put("serverName", payParams.getServerName());
        params.put("callback", payParams.getNotifyUrl());
        params.put("extension", payParams.getExtension());
        params.put("gorder", payParams.getGorder());
        project().pay(activity, params, new CallBackListener<Boolean>() {
            @Override
            public void onSuccess(Boolean paid) {
                // False is reported to the game as a cancel, not a failure; only onFailure carries
                // a code and message.
                if (paid) {
                    purchaseCallBackListener.onSuccess();
                } else {
                    purchaseCallBackListener.onCancel();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                purchaseCallBackListener.onFailure(code, msg);
            }
        });
    }

    public void submitRoleInfo(Activity activity, GameRoleParams roleParams) {
        project().submitRoleInfo(activity, roleMap(roleParams));
    }

    public void extendFunction(Activity activity, GameRoleParams roleParams) {
        project().extendFunction(activity, roleMap(roleParams));
    }

    public void customerService(Activity activity, GameRoleParams roleParams) {
        project().customerService(activity, roleMap(roleParams));
    }

    /**
     * Copies all twelve GameRoleParams fields into one map. The report id goes under "ReportId"
     * with a capital R while the other keys start lower-case, and the project must use exactly
     * this casing. submitRoleInfo, extendFunction and customerService all share this map, so all
     * three send the same keys.
     */
    private HashMap<String, Object> roleMap(GameRoleParams roleParams) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ReportId", roleParams.getReportId());
        params.put("roleId", roleParams.getRoleId());
        params.put("roleName", roleParams.getRoleName());
        params.put("roleLevel", roleParams.getRoleLevel());
        params.put("roleCreateTime", roleParams.getRoleCreateTime());
        params.put("roleVipLevel", roleParams.getRoleVipLevel());
        params.put("roleUpLevelTime", roleParams.getRoleUpLevelTime());
        params.put("roleUnionName", roleParams.getRoleUnionName());
        params.put("roleBalance", roleParams.getRoleBalance());
        params.put("serverId", roleParams.getServerId());
        params.put("serverName", roleParams.getServerName());
        params.put("extraInfo", roleParams.getExtraInfo());
        return params;
    }

    /**
     * 退出：渠道没有自己的退出框，告诉游戏由它处理
     */
    public void exit(Activity activity, final ExitCallBackLister exitCallBackLister) {
        // Any success from the project, whatever its Boolean, tells the game to run its own exit
        // handling. Any failure is reported as the exit dialog being cancelled.
        project().exit(activity, new CallBackListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                exitCallBackLister.onNotExitDialog();
            }

            @Override
            public void onFailure(int code, String msg) {
                exitCallBackLister.onExitDialogCancel();
            }
        });
    }

    public void showAd(Activity activity, final LoadRewardVideoAdCallBackLister loadListener, final RewardAdInteractionCallBackListener interactionListener) {
        // Both adapters forward every event one-to-one with unchanged arguments, so reward
        // verification, amount, name and error details pass through as the project reports them.
        project().showAd(activity, new JDLoadRewardVideoAd() {
            @Override
            public void onRewardVideoAdLoad() {
                loadListener.onRewardVideoAdLoad();
            }

            @Override
            public void onError(int code, String message) {
                loadListener.onError(code, message);
            }
        }, new JDRewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                interactionListener.onAdShow();
            }

            @Override
            public void onAdClose() {
                interactionListener.onAdClose();
            }

            @Override
            public void onVideoError() {
                interactionListener.onVideoError();
            }

            @Override
            public void onVideoComplete(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                interactionListener.onVideoComplete(rewardVerify, rewardAmount, rewardName, errorCode, errorMsg);
            }
        });
    }

    /**
     * The game calls these from its own activity callbacks; each passes straight to the project
     * together with the calling activity.
     */
    public void onStart(Activity activity) {
        project().onStart(activity);
    }

    public void onRestart(Activity activity) {
        project().onRestart(activity);
    }

    public void onResume(Activity activity) {
        project().onResume(activity);
    }

    public void onPause(Activity activity) {
        project().onPause(activity);
    }

    public void onStop(Activity activity) {
        project().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        project().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        project().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        project().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        project().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
