/*
 * Reports game events (first install or later startup, register, login, order and payment) to a
 * remote endpoint as one URL-encoded JSON query parameter, sent by asynchronous GET. initReport
 * stores the key, package id and debug flag in static fields that every later report reads, so it
 * must run before the other report methods. If the phone-state permission is missing, initReport
 * asks for it, and onRequestPermissionsResult calls initReport again once it is granted.
 * initJDTrack registers a reflective listener that fills the static oaid, which starts as
 * "unknown" and is read each time a report is built by ParamsBean.
 */
package com.jallafen.gamesdk.jdtracking;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.jallafen.gamesdk.common.utils_base.net.HttpUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class JDTrack {

    /**
     * Set by initReport and reused by every later report; until then reports carry an empty key
     * and a null packageId.
     */
    private static String appKey = "";
    private static String packageId;
    /**
     * Defaults to true, so logInfo prints until initReport stores the caller's flag.
     */
    private static boolean mDebug = true;
    //注册
    private static final String REGISTER = "register";
    //登录
    private static final String LOGIN = "login";
    //下单
    private static final String STARTPAY = "startpay";
    //支付
    private static final String PAYMENT = "payment";
    //安装
    private static final String INSTALL = "install";
    //打开
    private static final String STARTUP = "startup";
    /**
     * Sentinel that getDeviceId compares against to decide whether an identifier was obtained.
     */
    public static final String UNKNOWN = "unknown";
    /**
     * Request code for the phone-state permission request; onRequestPermissionsResult takes no
     * request code, so the caller decides which results to forward to it.
     */
    public static final int READ_PHONE_STATE = 1001;


    /**
     * The OAID library classes are looked up by name, so no compile-time dependency is needed; if
     * they are absent the exception is caught and oaid stays "unknown". The OAID arrives later
     * through the callback, so reports built before then carry "unknown".
     */
    public static void initJDTrack(Context context) {
        try {
            Class<?> aClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            // A dynamic proxy implements the listener interface, and the handler below runs for
            // calls made on it.
            Object listener = Proxy.newProxyInstance(aClass.getClassLoader(), new Class[]{aClass}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                    // The handler expects the identifier supplier as the second argument and reads
                    // its OAID reflectively.
                    Class<?> idSupplierClass = args[1].getClass();
                    Method getOaidMethod = idSupplierClass.getMethod("getOAID");
                    JDTrack.oaid = (String) getOaidMethod.invoke(args[1]);
                    Log.d("JDSDK", "oaid：" + JDTrack.oaid);
                    return null;
                }
            });
            Class<?> mdidSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method initSdk = mdidSdkHelperClass.getMethod("InitSdk", Context.class, boolean.class, aClass);
            // The method is static, so it is invoked with a null receiver.
            initSdk.invoke(null, context, true, listener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化上报
     *
     * @param app_key   备案密钥
     * @param package_id 包Id
     * @param debug      debug
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void initReport(final Activity activity, String app_key, String package_id, boolean debug) {
        // The fields are stored before the permission check so that the retry from
        // onRequestPermissionsResult can pass the same values back in.
        appKey = app_key;
        packageId = package_id;
        mDebug = debug;
        if (ParamsBean.checkPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            JSONObject params;
            // "isFirst" defaults to true, so the first call that has the permission sends install
            // and clears the flag; every later call sends startup.
            if (SpUtils.getBoolean(activity, "isFirst", true)) {
                params = ParamsBean.getParams(activity, app_key, INSTALL, package_id, oaid, null);
                SpUtils.putBoolean(activity, "isFirst", false);
            } else {
                params = ParamsBean.getParams(activity, app_key, STARTUP, package_id, oaid, null);
            }
            requestData(activity, params.toString());
        } else {
            // Without the permission nothing is sent now; requestPermissions needs API 23, which
            // is why the method is marked with RequiresApi.
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE);
        }
    }

    /**
     * 登录
     *
     * @param game_user_id 登录成功后，游戏用户的唯一ID
     */
    public static void loginReport(Activity activity, String game_user_id) {
        // The user id goes under other_params; the key and package id come from the fields stored
        // by initReport.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_user_id", game_user_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject params = ParamsBean.getParams(activity, appKey, LOGIN, packageId, oaid, jsonObject);
        requestData(activity, params.toString());
    }

    /**
     * 注册
     *
     * @param game_user_id 注册成功后，游戏用户的唯一ID
     */
    public static void registerReport(Activity activity, String game_user_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_user_id", game_user_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject params = ParamsBean.getParams(activity, appKey, REGISTER, packageId, oaid, jsonObject);
        requestData(activity, params.toString());
    }

    /**
     * 下单
     *
     * @param amount       订单金额
     * @param ordernum     订单号
     * @param game_user_id 付款的游戏用户ID
     */
    public static void startpayReport(Activity activity, String amount, String ordernum, String game_user_id) {
        // Amount and order number are sent as the strings the caller passes, without any parsing.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("amount", amount);
            jsonObject.put("ordernum", ordernum);
            jsonObject.put("game_user_id", game_user_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject params = ParamsBean.getParams(activity, appKey, STARTPAY, packageId, oaid, jsonObject);
        requestData(activity, params.toString());
    }

    /**
     * 支付
     *
     * @param amount       订单金额
     * @param ordernum     订单号
     * @param game_user_id 付款的游戏用户ID
     */
    public static void paymentReport(Activity activity, String amount, String ordernum, String game_user_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("amount", amount);
            jsonObject.put("ordernum", ordernum);
            jsonObject.put("game_user_id", game_user_id);
            // The payment event always carries pay_status "1".
            jsonObject.put("pay_status", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject params = ParamsBean.getParams(activity, appKey, PAYMENT, packageId, oaid, jsonObject);
        requestData(activity, params.toString());
    }

    /**
     * The whole payload is URL-encoded into a single query parameter. The response is only logged,
     * and an exception while building the URL is printed, so that report is dropped without a
     * retry.
     */
    private static void requestData(Activity activity, String params) {
        try {
            String url = "https://api.report-service.example/v1.php?r=report/android&params=" + URLEncoder.encode(params, "utf-8");
            logInfo("数据上报拼接的URL：" + url);
            HttpUtils.doGetAsyn(activity, url, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(final String result) {
                    logInfo("上报结果：" + result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Logging is on only while mDebug is true.
     */
    public static void logInfo(String log) {
        if (mDebug) {
            Log.d("JDSDK", log);
        }
    }

    /**
     * Starts as "unknown" and is replaced when the OAID callback registered by initJDTrack fires.
     */
    private static String oaid = UNKNOWN;

    public static String getOAID() {
        return oaid;
    }

    public static String getIMEI(Context context) {
        return ParamsBean.getIMEI(context);
    }

    public static String getAndroidId(Context context) {
        return ParamsBean.getAndroidId(context);
    }

    /**
     * The order is IMEI, then OAID, then Android ID. getIMEI queries telephony again on each call.
     */
    public static String getDeviceId(Context context) {
        String deviceId;
        // For example, without the phone-state permission getIMEI returns "unknown"; if the OAID
        // callback has fired, the OAID is used, otherwise the Android ID.
        if (!getIMEI(context).equals(UNKNOWN)) {
            deviceId = getIMEI(context);
        } else if (!getOAID().equals(UNKNOWN)) {
            deviceId = getOAID();
        } else {
            deviceId = getAndroidId(context);
        }

        return deviceId;
    }

    /**
     * 授权回调
     *
     * @param grantResults
     */
    public static void onRequestPermissionsResult(Activity activity, int[] grantResults) {
        // Only the first result is checked, since one permission is requested; if it is denied
        // nothing is sent and no new request is made.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initReport(activity, appKey, packageId, mDebug);
        }
    }
}
