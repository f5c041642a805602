/*
 * Creates a payment order on the SDK server and then opens the payment screen for it. createOrder
 * reads the access token from SPUtils and the "JDAppId" and "JDChannelId" manifest metadata,
 * converts the game's amount from fen to yuan, URL-encodes every field and sends an asynchronous
 * GET. On success it records an order tracking event and calls startPayActivity. That method
 * registers a static PayCallback on JDPayActivity, launches it, and turns the status codes it
 * reports into CallBackListener calls. The amount and gameUserId fields carry state from the order
 * step to the payment result.
 */
package com.jallafen.gamesdk.jd.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.interfaces.CallBackListener;
import com.jallafen.gamesdk.common.utils_base.net.HttpUtils;
import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ParameterUtils;
import com.jallafen.gamesdk.common.utils_base.utils.T;
import com.jallafen.gamesdk.jd.activity.JDBindingIDActivity;
import com.jallafen.gamesdk.jd.activity.JDPayActivity;
import com.jallafen.gamesdk.jd.report.JDGameTracking;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    private final String tag = this.getClass().getSimpleName();

    private static volatile PayManager instance;

    /**
     * Lazy singleton using double-checked locking; the field is volatile so another thread never
     * sees a partly built instance.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * JDPayActivity reports its outcome through this; startPayActivity acts on statuses 1007, 1008
     * and 1009 and ignores any others.
     */
    public interface PayCallback {
        void onResult(int status, String msg);
    }

    /**
     * Written by createOrder and read later by the payment callback for tracking, so the values
     * used are always those of the most recent order on this singleton.
     */
    private double amount = 0;
    private String gameUserId = "";

    /*下订单*/
    public void createOrder(final Activity activity, HashMap<String, Object> payParams, final CallBackListener<Boolean> callBackListener) {
        // These values go into the request unchanged apart from encoding; a null token makes
        // URLEncoder.encode throw, which the catch below reports as 1008.
        String access_token = SPUtils.getInstance(activity).getString("access_token");
        String game_id = ParameterUtils.getMetaData(activity, "JDAppId");
        String package_id = ParameterUtils.getMetaData(activity, "JDChannelId");

        LogUtils.d(tag, "创建订单参数：" + payParams.toString());
        Map<String, Object> params = new HashMap<>();
        try {
            params.put("Server", URLEncoder.encode(String.valueOf(payParams.get("serverName")), "utf-8"));
            // The game sends fen and the server expects yuan. 650 becomes 6.5 because the divisor
            // is 100.0; integer division would give 6. A missing or non-Integer "money" throws
            // here and ends in the 1008 failure.
            int money = (int) payParams.get("money");//游戏订单金额单位为分，sdk订单金额单位为元
            amount = money / 100.0;
            LogUtils.d(tag, "cp传入的支付支付金额：" + amount + "元");
            params.put("Amount", amount);
            params.put("Code", URLEncoder.encode(String.valueOf(payParams.get("gorder")), "utf-8"));
            params.put("Player", URLEncoder.encode(String.valueOf(payParams.get("roleName")), "utf-8"));
            params.put("Description", URLEncoder.encode(String.valueOf(payParams.get("productDesc")), "utf-8"));
            params.put("NotifyUrl", URLEncoder.encode(String.valueOf(payParams.get("callback")), "utf-8"));
            params.put("Name", URLEncoder.encode(String.valueOf(payParams.get("productName")), "utf-8"));
            params.put("access_token", URLEncoder.encode(access_token, "utf-8"));
            params.put("game_id", URLEncoder.encode(game_id, "utf-8"));
            params.put("package_id", URLEncoder.encode(package_id, "utf-8"));
            params.put("EXT", URLEncoder.encode(String.valueOf(payParams.get("extension")), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
            // Returns early, so no request is sent when any parameter fails.
            callBackListener.onFailure(1008, "订单参数有误");
            return;
        }

        String url = "http://api.sdkserver.example/index.php?r=order/orderCreate" + HttpUtils.paramsConvertUrl(params);
        LogUtils.d(tag, "创建订单url：" + url);

        HttpUtils.doGetAsyn(activity, url, new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                // A null result means the request got no response; the listener gets 1008.
                if (result == null) {
                    T.show(activity, "创建订单服失败!", Toast.LENGTH_LONG);
                    callBackListener.onFailure(1008, "创建订单失败");
                } else {
                    LogUtils.d(tag, "创建订单服务器返回：" + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        // The server code chooses the path: 1 starts payment, 7000001 asks for
                        // real-name binding, and any other code is passed to the listener together
                        // with the server's message.
                        if (json.getInt("code") == 1) {
                            String order_no = json.getJSONObject("result").getString("order_no");
                            // Saved to the field, not a local, because the payment callback reads
                            // it later for paymentTracking.
                            gameUserId = json.getJSONObject("result").getString("game_user_id");
                            String session = json.getJSONObject("result").getString("session");

                            JDGameTracking.getInstance().orderTracking(activity, order_no, (float) amount, gameUserId);
                            startPayActivity(activity, session, order_no, callBackListener);
                        } else if (json.getInt("code") == 7000001) {
                            Intent intent = new Intent(activity, JDBindingIDActivity.class);
                            activity.startActivity(intent);
                        } else {
                            callBackListener.onFailure(json.getInt("code"), json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Also covers a success code whose "result" object is missing a key,
                        // because getJSONObject and getString throw JSONException.
                        callBackListener.onFailure(1008, "创建订单失败");
                    }
                }
            }
        });
    }

    /* 启动支付页面 */
    public void startPayActivity(final Activity activity, String session, final String order, CallBackListener<Boolean> callBackListener) {

        // The callback is registered before the activity starts so that JDPayActivity already has
        // a listener to report to. It is set through a static setter, so each new payment replaces
        // the previous listener.
        JDPayActivity.setCallBackListener(new PayCallback() {
            @Override
            public void onResult(int status, String msg) {
                // 1007 reports success and then records payment tracking with the amount saved by
                // createOrder. 1008 passes status and message on as a failure. 1009 calls
                // onSuccess(false).
                switch (status) {
                    case 1007:
                        callBackListener.onSuccess(true);
                        JDGameTracking.getInstance().paymentTracking(activity, order, (float) amount, gameUserId);
                        break;
                    case 1008:
                        callBackListener.onFailure(status,msg);
                        break;
                    case 1009:
                        callBackListener.onSuccess(false);
                        break;
                }
            }
        });
        Intent intent = new Intent(activity, JDPayActivity.class);
        intent.putExtra("session", session);
        intent.putExtra("order", order);
        activity.startActivity(intent);
    }
}
