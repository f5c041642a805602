/*
 * Wraps several analytics SDKs behind one lazily created singleton, so game code sends each event
 * once and it fans out to several of them. initReport starts the OAID library by reflection, so
 * this class has no compile-time dependency on it, and then starts JDTrack. initTracking reads
 * keys from manifest meta-data and starts the Tracking SDK and JDTrack's reporter. It also starts
 * the AppLog SDK when an app id is set. The register, login, order and payment methods then
 * forward account and order data to those SDKs.
 */
package com.jallafen.gamesdk.jd.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ParameterUtils;
import com.jallafen.gamesdk.jdtracking.JDTrack;
import com.reyun.tracking.sdk.Tracking;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class JDGameTracking {
    /**
     * volatile together with the double check in getInstance ensures threads see a fully built
     * instance and that only one is created.
     */
    private static volatile JDGameTracking INSTANCE;
    private final String TAG = getClass().getSimpleName();

    public static JDGameTracking getInstance() {
        if (INSTANCE == null) {
            synchronized (JDGameTracking.class) {
                if (INSTANCE == null) {
                    INSTANCE = new JDGameTracking();
                }
            }
        }
        return INSTANCE;
    }

    public void initReport(Application application) {
        //oaid "com.bun.miitmdid.interfaces.IIdentifierListener"
        try {
            Class callBackClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            // A dynamic proxy implements the listener interface loaded at runtime, so the OAID
            // library can call back with its identifiers.
            Object listener = Proxy.newProxyInstance(callBackClass.getClassLoader(), new Class[]{callBackClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                            // Treats the second argument as the supplier and calls its getOAID by
                            // reflection; the value is only logged, and every call to the proxy,
                            // whatever the method, runs this path.
                            Class idSupplierClass = args[1].getClass();
                            Method getOAID = idSupplierClass.getMethod("getOAID");
                            String oaid = (String) getOAID.invoke(args[1]);
                            LogUtils.d(TAG, "获取oaid:" + oaid);
                            return null;
                        }
                    });
            // com.bun.miitmdid.core.MdidSdkHelper
            Class sdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method initSdkMethod = sdkHelperClass.getMethod("InitSdk", Context.class, boolean.class, callBackClass);
            // InitSdk is static, so it is invoked with a null target; the returned int is matched
            // against the library's ErrorCode constants, and codes that are not listed are not
            // logged.
            int errCode = (int) initSdkMethod.invoke(null, application, true, listener);

            Class errorCodeClass = Class.forName("com.bun.miitmdid.core.ErrorCode");
            if (errCode == ((int) errorCodeClass.getField("INIT_ERROR_DEVICE_NOSUPPORT").get(null))) {
                LogUtils.d(TAG, "不支持的设备");
            } else if (errCode == ((int) errorCodeClass.getField("INIT_ERROR_LOAD_CONFIGFILE").get(null))) {
                LogUtils.d(TAG, "加载配置文件出错");
            } else if (errCode == ((int) errorCodeClass.getField("INIT_ERROR_MANUFACTURER_NOSUPPORT").get(null))) {
                LogUtils.d(TAG, "不支持的设备厂商");
            } else if (errCode == ((int) errorCodeClass.getField("INIT_ERROR_RESULT_DELAY").get(null))) {
                LogUtils.d(TAG, "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
            } else if (errCode == ((int) errorCodeClass.getField("INIT_HELPER_CALL_ERROR").get(null))) {
                LogUtils.d(TAG, "反射调用出错");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JDTrack.initJDTrack(application);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void initTracking(Activity mActivity, String package_id) {
        String RYAppKey = ParameterUtils.getMetaData(mActivity, "RYAppKey");
        //如遇到上报不及时等问题可以打开日志记录进行排查
        Tracking.setDebugMode(true);
        // The channel id is passed as an empty string here.
        Tracking.initWithKeyAndChannelId(mActivity.getApplication(), RYAppKey, "");

        String JDAppKey = ParameterUtils.getMetaData(mActivity, "JDReportKey");
        // JDTrack gets the package_id argument, while the AppLog setup below uses the JDChannelId
        // meta-data instead.
        JDTrack.initReport(mActivity, JDAppKey, package_id, true);

        String TTAppId = ParameterUtils.getMetaData(mActivity, "TTAppId");
        String packageId = ParameterUtils.getMetaData(mActivity, "JDChannelId");
        // The AppLog SDK is started only when TTAppId is non-blank after trimming.
        if (!TextUtils.isEmpty(TTAppId.trim())) {
            final InitConfig initConfig = new InitConfig(TTAppId, packageId);
            initConfig.setUriConfig(0);
            AppLog.setEnableLog(true);
            initConfig.setEnablePlay(true);
            AppLog.init(mActivity, initConfig);
        }

        // The id is logged even when the AppLog setup was skipped.
        LogUtils.d(TAG, "头条初始化：" + TTAppId);
    }

    /**
     * 游戏注册上报
     *
     * @param accountId
     */
    public void registerTracking(Activity mActivity, String accountId) {
        // Sends the same account id to JDTrack and Tracking, and a register event with a fixed
        // method name and success flag to GameReportHelper.
        JDTrack.registerReport(mActivity, accountId);
        Tracking.setRegisterWithAccountID(accountId);
        GameReportHelper.onEventRegister("wechat", true);
    }

    /**
     * 游戏登录上报
     */
    public void loginTracking(Activity mActivity, String accountId) {
        JDTrack.loginReport(mActivity, accountId);
        Tracking.setLoginSuccessBusiness(accountId);
    }

    /**
     * 订单上报
     */
    public void orderTracking(Activity mActivity, String out_trade_no, float total_fee, String account_id) {
        // JDTrack receives the amount as a string, so 6.0f becomes "6.0", while Tracking gets the
        // float with currency CNY.
        JDTrack.startpayReport(mActivity, String.valueOf(total_fee), out_trade_no, account_id);
        //订单上报
        Tracking.setOrder(out_trade_no, "CNY", total_fee);
    }

    /**
     * Besides JDTrack and Tracking, a purchase event goes to GameReportHelper with quantity 1 and
     * the amount cast to int, which drops the fraction: 6.5 becomes 6.
     */
    public void paymentTracking(Activity mActivity, String out_trade_no, float total_fee, String account_id) {
        JDTrack.paymentReport(mActivity, String.valueOf(total_fee), out_trade_no, account_id);
        //支付上报
        Tracking.setPayment(out_trade_no, "weixinpay", "CNY", total_fee);
        //头条付费上报
        GameReportHelper.onEventPurchase("元宝", "flower",
                out_trade_no, 1, "wechat", "¥", true, (int)total_fee);
    }
}
