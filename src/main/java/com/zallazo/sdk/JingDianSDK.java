/*
 * Wraps the JDSDKAPI channel SDK behind one lazily created singleton that the user and ad adapters
 * call into. initSDK registers the account and init callbacks and forwards Activity lifecycle
 * events, and most account, payment and ad outcomes are turned into a numeric code passed to
 * OnlySDK. Rewarded ads take two server calls: loadAd posts a signed request and keeps the
 * returned orderId in adOrderNo, and a completed video later posts that orderId as the reward
 * report, so a load must succeed before showAd for the report to carry an order.
 */
package com.zallazo.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.jallafen.gamesdk.api.JDSDKAPI;
import com.jallafen.gamesdk.bean.params.GameRoleParams;
import com.jallafen.gamesdk.listener.AccountCallBackLister;
import com.jallafen.gamesdk.listener.ExitCallBackLister;
import com.jallafen.gamesdk.listener.InitCallBackLister;
import com.jallafen.gamesdk.listener.LoadRewardVideoAdCallBackLister;
import com.jallafen.gamesdk.listener.PurchaseCallBackListener;
import com.jallafen.gamesdk.listener.RewardAdInteractionCallBackListener;
import com.zallazo.sdk.utils.EncryptUtils;
import com.zallazo.sdk.utils.OnlyHttpUtils;

import java.util.TreeMap;

import org.json.JSONObject;

public class JingDianSDK {

    /**
     * Created on the first getInstance call and then shared by JingDianAd and JingDianUser, so
     * adOrderNo survives between a load and a later show.
     */
    private static JingDianSDK instance;
    /**
     * Written by a successful load response and read by the reward report; it stays null until the
     * first successful load, and each new load overwrites it.
     */
    private String adOrderNo;

    private JingDianSDK() {
    }

    public static JingDianSDK getInstance() {
        if (instance == null) {
            instance = new JingDianSDK();
        }
        return instance;
    }

    /**
     * Must run before login, pay or ads, because it both initialises JDSDKAPI and installs the
     * lifecycle forwarding that the channel SDK relies on.
     */
    public void initSDK() {
        JDSDKAPI.getInstance().init(OnlySDK.getInstance().getContext(), new AccountCallBackLister<Bundle>() {

            public void onAccountEventCallBack(int code, Bundle bundle) {
                // Codes other than 1000, 1001, 1006 and 1003 fall through the switch and are
                // ignored.
                switch (code) {
                    case 1000:
                        // SDK登录成功回调：
                        Log.d("JDSDK", "登录成功");
                        Log.d("JDSDK", "gameuserkey:" + bundle.getString("gameuserkey"));

                        // The channel's gameuserkey becomes userId and access_token becomes token
                        // in the JSON handed to onLoginResult, e.g. {"userId":"u1","token":"t1"}.
                        String userid = bundle.getString("gameuserkey");
                        String token = bundle.getString("access_token");
                        try {
                            JSONObject json = new JSONObject();
                            json.put("userId", userid);
                            json.put("token", token);
                            OnlySDK.getInstance().onLoginResult(json.toString());
                        } catch (Exception e) {
                            // On a JSON error only a log line is written, so OnlySDK receives
                            // neither a login result nor a failure code.
                            Log.e("OnlySDK", "login json err");
                        }

                        break;
                    case 1001:
                        // SDK登录失败回调：
                        Log.d("JDSDK", "登录失败");
                        Log.d("JDSDK", "code:" + bundle.getInt("code"));
                        Log.d("JDSDK", "message:" + bundle.getString("message"));
                        // Login failure reaches OnlySDK as code 5; the channel's own code and
                        // message are only logged.
                        OnlySDK.getInstance().onResult(5, "fail");
                        break;
                    case 1006:
                        // SDK注销回调：
                        Log.d("JDSDK", "注销成功");
                        OnlySDK.getInstance().onLogout();
                        break;
                    case 1003:
                        // 用户主动切换新账号：
                        Log.d("JDSDK", "切换账号成功");
                        OnlySDK.getInstance().onSwitchAccount();
                        break;
                }
            }
        }, new InitCallBackLister() {
            // Init outcome reaches OnlySDK as code 1 on success and 2 on failure; the channel's
            // error details are dropped.
            public void onSuccess() {
                //初始化成功
                OnlySDK.getInstance().onResult(1, "suc");
            }

            public void onFailure(int error, String errMsg) {
                //初始化失败
                OnlySDK.getInstance().onResult(2, "fail");
            }
        });
        // Each override calls super first and then passes the same event, with OnlySDK's context,
        // on to JDSDKAPI, so the channel SDK sees every lifecycle event the host Activity reports.
        OnlySDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                JDSDKAPI.getInstance().onActivityResult(OnlySDK.getInstance().getContext(), requestCode, resultCode, data);
            }

            public void onStart() {
                super.onStart();
                JDSDKAPI.getInstance().onStart(OnlySDK.getInstance().getContext());
            }

            public void onRestart() {
                super.onRestart();
                JDSDKAPI.getInstance().onRestart(OnlySDK.getInstance().getContext());
            }

            public void onStop() {
                super.onStop();
                JDSDKAPI.getInstance().onStop(OnlySDK.getInstance().getContext());
            }

            public void onNewIntent(Intent newIntent) {
                super.onNewIntent(newIntent);
                JDSDKAPI.getInstance().onNewIntent(OnlySDK.getInstance().getContext(), newIntent);
            }

            public void onPause() {
                super.onPause();
                JDSDKAPI.getInstance().onPause(OnlySDK.getInstance().getContext());
            }

            public void onResume() {
                super.onResume();
                JDSDKAPI.getInstance().onResume(OnlySDK.getInstance().getContext());
            }

            public void onDestroy() {
                super.onDestroy();
                JDSDKAPI.getInstance().onDestroy(OnlySDK.getInstance().getContext());
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionResult(requestCode, permissions, grantResults);
                JDSDKAPI.getInstance().onRequestPermissionsResult(OnlySDK.getInstance().getContext(), requestCode, permissions, grantResults);
            }
        });
    }

    public void submitData(UserExtraData data) {
        GameRoleParams gameRoleParams = new GameRoleParams();
        // Data types 2, 3 and 4 map to report IDs 1010, 1011 and 1012; any other type leaves the
        // report ID at whatever GameRoleParams starts with.
        if (data.getDataType() == 2) {
            gameRoleParams.setReportId(1010);
        }
        if (data.getDataType() == 3) {
            gameRoleParams.setReportId(1011);
        }
        if (data.getDataType() == 4) {
            gameRoleParams.setReportId(1012);
        }

        gameRoleParams.setRoleId(data.getRoleID());
        gameRoleParams.setRoleName(data.getRoleName()); // 角色名
        gameRoleParams.setRoleLevel(data.getRoleLevel());
        gameRoleParams.setRoleCreateTime(data.getRoleCreateTime());
        gameRoleParams.setRoleVipLevel(data.getVip());// vip等级
        gameRoleParams.setRoleUpLevelTime(data.getRoleLevelUpTime());
        gameRoleParams.setRoleUnionName(data.getPartyName());//帮派名称
        // The balance sent is the fixed value 888 rather than anything taken from data.
        gameRoleParams.setRoleBalance(888);// 角色余额
        // Concatenating with "" turns the numeric server ID into a string, e.g. 7 becomes "7".
        gameRoleParams.setServerId(data.getServerID() + "");// 游戏区服
        gameRoleParams.setServerName(data.getServerName()); // 所在服
        gameRoleParams.setExtraInfo("无"); // 携带的额外数据

        // The same params object goes to both submitRoleInfo and extendFunction, one call after
        // the other.
        JDSDKAPI.getInstance().submitRoleInfo(OnlySDK.getInstance().getContext(), gameRoleParams);
        JDSDKAPI.getInstance().extendFunction(OnlySDK.getInstance().getContext(), gameRoleParams);
    }

    public void exit() {
        JDSDKAPI.getInstance().exit(OnlySDK.getInstance().getContext(), new ExitCallBackLister() {
            @Override
            public void onExitDialogSuccess() {
                // Confirming the channel's exit dialog kills the process, and System.exit follows
                // in case the process is still running.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

            @Override
            public void onExitDialogCancel() {
            }

            @Override
            public void onNotExitDialog() {
                // the channel shows no exit dialog, so show our own
                AlertDialog.Builder builder = new AlertDialog.Builder(OnlySDK.getInstance().getContext());
                builder.setTitle("退出确认");
                builder.setMessage("您还要在玩一会儿吗？");
                builder.setCancelable(true);
                // The positive button has an empty handler, so pressing it only closes the dialog
                // and the game keeps running.
                builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                // Only the neutral button ends the process, in the same way as a confirmed channel
                // exit dialog.
                builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                });
                builder.show();
            }
        });
    }

    public void login() {
        JDSDKAPI.getInstance().login(OnlySDK.getInstance().getContext());
    }

    public void switchAccount() {
        JDSDKAPI.getInstance().switchAccount(OnlySDK.getInstance().getContext());
    }

    public void logout() {
        JDSDKAPI.getInstance().logout(OnlySDK.getInstance().getContext());
    }

    /**
     * Copies the common PayParams field by field into the channel's own PayParams type, using the
     * game order ID as gorder.
     */
    public void pay(PayParams params) {
        Log.e("OnlySDK", "pay start");
        com.jallafen.gamesdk.bean.params.PayParams payParams = new com.jallafen.gamesdk.bean.params.PayParams();
        payParams.setProductId(params.getProductId());
        payParams.setProductName(params.getProductName());
        payParams.setProductDesc(params.getProductDesc());
        payParams.setMoney(params.getPrice());
        payParams.setRoleID(params.getRoleId());
        payParams.setRoleName(params.getRoleName());
        // Role level is sent as a string, e.g. 35 becomes "35".
        payParams.setRoleLevel(params.getRoleLevel() + "");
        payParams.setServerID(params.getServerId());
        payParams.setServerName(params.getServerName());
        payParams.setNotifyUrl(params.getPayNotifyUrl());
        payParams.setExtension(params.getExtension());
        payParams.setGorder(params.getOrderID());
        // 商品购买：需商品参数、购买结果监听
        JDSDKAPI.getInstance().pay(OnlySDK.getInstance().getContext(), payParams, new PurchaseCallBackListener() {
                    // A purchase result reaches OnlySDK as code 10 on success and 11 on failure.
                    public void onSuccess() {
                        // 商品购买成功回调：
                        OnlySDK.getInstance().onResult(10, "suc");
                    }

                    public void onFailure(int error, String errMsg) {
                        // 取消购买/购买异常等回调：
                        OnlySDK.getInstance().onResult(11, "fail");
                    }

                    // A cancel during purchase sends nothing to OnlySDK, so the caller gets no
                    // result code in this case.
                    public void onCancel() {
                        // 购买进行中取消回调
                    }
                }
        );
    }

    public void loadAd(AdvertiseEntity ad) {
        // The second array element is the marker doInBackground switches on; "load" selects the
        // signed load request built from ad.
        new AdTask(ad).execute(new String[]{OnlySDK.getInstance().getOnlyServerURL() + "/adnet/api/load", "load"});
    }

    public void showAd() {
        // The first listener covers loading the video and the second covers playback; only
        // playback events after a completed video trigger the reward report.
        JDSDKAPI.getInstance().showAd(OnlySDK.getInstance().getContext(), new LoadRewardVideoAdCallBackLister() {
            @Override
            public void onError(int code, String message) {
                Log.i("OnlySDK", "onRewardVideoAdLoad onError");
                // A load error while showing uses code 72, the same code as a failed server-side
                // load.
                OnlySDK.getInstance().onAdResult(72, "fail");
            }

            @Override
            public void onRewardVideoAdLoad() {
                Log.i("OnlySDK", "onRewardVideoAdLoad");
            }
        }, new RewardAdInteractionCallBackListener() {
            public void onAdShow() {
            }

            public void onAdClose() {
                // Closing the ad reports 81, independently of whether the video finished.
                OnlySDK.getInstance().onAdResult(81, "close");
            }

            // Reports 80 to the game first and then posts the reward report in the background with
            // adOrderNo; the complete flag and reward details are not checked.
            public void onVideoComplete(boolean complete, int rewardAmount, String rewardName, int rewardType, String info) {
                OnlySDK.getInstance().onAdResult(80, "COP");
                // The null entity is not used here, because any marker other than "load" takes the
                // branch that reads only adOrderNo.
                new AdTask(null).execute(new String[]{OnlySDK.getInstance().getOnlyServerURL() + "/adnet/api/reward", "finish"});
            }

            public void onVideoError() {
                OnlySDK.getInstance().onAdResult(83, "ERR");
            }
        });
    }

    /**
     * Runs one HTTP POST off the main thread and handles the JSON reply on the main thread; each
     * instance is executed once.
     */
    class AdTask extends AsyncTask<String, Void, String> {

        private AdvertiseEntity ad;
        // 0: load request, 1: reward report
        int type;

        /**
         * The entity is only read in the load branch, so null is accepted for reward reports.
         */
        public AdTask(AdvertiseEntity entity) {
            this.ad = entity;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("OnlySDK", "ad_load_result = " + result);
            try {
                JSONObject json = new JSONObject(result);
                // type was set in doInBackground, which AsyncTask finishes before calling
                // onPostExecute, so this sees the branch that ran.
                if (type == 0) {
                    // A missing or non-numeric code reads as 0 and is treated as a failure.
                    int code = json.optInt("code", 0);
                    // getString throws when msg is missing, which sends even a successful code to
                    // the catch below and reports 72.
                    String msg = json.getString("msg");
                    if (code == 1) {
                        // Only on code 1 is the orderId stored for the reward report and success
                        // code 70 sent.
                        adOrderNo = json.getJSONObject("data").getString("orderId");
                        OnlySDK.getInstance().onAdResult(70, "suc");
                    } else {
                        Log.e("OnlySDK", code + msg);
                        // The failure message is the code and msg run together, e.g. code 3 with
                        // msg "no fill" gives "3no fill".
                        OnlySDK.getInstance().onAdResult(72, code + msg);
                    }
                } else {
                    // For a reward report the reply is only logged; no code is sent to the game
                    // unless parsing fails.
                    int code = json.optInt("code", 0);
                    String msg = json.getString("msg");
                    Log.d("OnlySDK", "ad upload code =" + code + msg);
                }
            } catch (Exception e) {
                // Any parse failure, including an empty result or a reward-report reply, lands
                // here and reports 72 with "json err".
                Log.e("OnlySDK", "json err json =" + result + "--exception--" + e.getMessage());
                OnlySDK.getInstance().onAdResult(72, "json err");
            }
        }

        @Override
        protected String doInBackground(String... args) {
            String result = "";
            // The marker is compared ignoring case, so "LOAD" also selects the load request.
            if (args[1].equalsIgnoreCase("load")) {
                type = 0;
                try {
                    // TreeMap keeps the keys sorted, so the parameters reach genSign in a fixed
                    // alphabetical order.
                    TreeMap<String, String> params = new TreeMap<String, String>();
                    params.put("appId", OnlySDK.getInstance().getAppID() + "");
                    params.put("channelId", OnlySDK.getInstance().getCurrChannel() + "");
                    // Timestamp in whole seconds, e.g. 12345678 ms gives "12345".
                    params.put("ts", System.currentTimeMillis() / 1000 + "");
                    params.put("userId", ad.getUserId());

                    params.put("rewardName", ad.getRewardName());
                    params.put("rewardAmount", ad.getRewardAmount());
                    params.put("extension", ad.getExtension());
                    params.put("posId", ad.getPosId());
                    params.put("cpOrderId", ad.getCpOrderId());
                    params.put("serverId", ad.getServerId());
                    params.put("serverName", ad.getServerName());
                    params.put("roleId", ad.getRoleId());
                    params.put("roleName", ad.getRoleName());
                    params.put("roleLevel", ad.getRoleLevel());
                    params.put("notifyUrl", ad.getNotifyUrl());
                    // sign is added after every other field, so it is computed over all of them
                    // but not over itself.
                    params.put("sign", EncryptUtils.genSign(params));
                    result = OnlyHttpUtils.httpPost(args[0], params);
                } catch (Exception e) {
                    // result stays empty here and is still passed to onPostExecute, which reports
                    // it as 72.
                }
            } else {
                type = 1;
                TreeMap<String, String> params = new TreeMap<String, String>();
                params.put("appId", OnlySDK.getInstance().getAppID() + "");
                params.put("channelId", OnlySDK.getInstance().getCurrChannel() + "");
                params.put("ts", System.currentTimeMillis() / 1000 + "");
                // Carries the orderId from the last successful load; it is null if no load has
                // succeeded yet.
                params.put("orderId", adOrderNo);
                params.put("sign", EncryptUtils.genSign(params));
                // Unlike the load branch, this request has no try block around it.
                result = OnlyHttpUtils.httpPost(args[0], params);
            }
            return result;
        }
    }


}
