/*
 * Builds the JSON payload for each tracking event and reads the device identifiers it carries.
 * getParams puts the event fields at the top level and nests a context object of system, display,
 * carrier and identifier values, calling JDTrack.getDeviceId for the preferred id. The identifier
 * readers check the permission first and turn empty or all-zero results into "unknown", so callers
 * compare against that sentinel. Telephony getters are reached by reflection, so a failing call
 * gives null instead of an exception.
 */
package com.jallafen.gamesdk.jdtracking;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class ParamsBean {

    /**
     * Same text as JDTrack.UNKNOWN; JDTrack.getDeviceId compares these readers' results with its
     * own constant, so the two must stay equal.
     */
    public static final String UNKNOWN = "unknown";
    /**
     * Holds the value from the most recent getAndroidId call and is overwritten each time.
     */
    private static String AndroidID = UNKNOWN;


    /**
     * If any put throws, the remaining fields are skipped, but the partly filled object is still
     * returned and sent.
     */
    public static JSONObject getParams(Context mContext, String app_key, String what, String packageId, String _oaid, JSONObject otherParams) {
        JSONObject object = new JSONObject();
        JSONObject context = new JSONObject();
        try {
            object.put("app_key", app_key);
            object.put("what", what);
            // Formatted as "yyyy-MM-dd HH:mm:ss" in the device's default zone with no offset; the
            // tz field carries the zone name.
            object.put("when", getCurrentTime());
            object.put("packageId", packageId);
            // JSONObject.put with a null value removes the key, so events without extra data leave
            // out other_params.
            object.put("other_params", otherParams);
            context.put("system", Build.VERSION.RELEASE);
            context.put("tz", getTimeZone());
            context.put("device_type", Build.MODEL);
            context.put("adid", UNKNOWN);
            context.put("device_id", JDTrack.getDeviceId(mContext));
            context.put("op", getOperatorName(mContext));
            context.put("resolution", getPhoneResolution(mContext));
            context.put("imei", getIMEI(mContext));
            context.put("imsi", getIMSI(mContext));
            context.put("android_id", getAndroidId(mContext));
            context.put("oa_id", _oaid);
            object.put("context", context);

            // These debug lines query the identifiers again, so telephony is read a second time
            // when logging.
            JDTrack.logInfo("DeviceId：" + JDTrack.getDeviceId(mContext));
            JDTrack.logInfo("imei：" + JDTrack.getIMEI(mContext));
            JDTrack.logInfo("android：" + JDTrack.getAndroidId(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    private static String getCurrentTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }

    private static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // getDisplayName gives the zone's long name in the default locale, not a zone ID.
        return tz.getDisplayName();
    }

    /**
     * Prefers the IMEI and falls back to the Wi-Fi MAC; getParams uses JDTrack.getDeviceId
     * instead.
     */
    public static String getDeviceId(Context context) {
        String deviceId = getIMEI(context);
        if (deviceId.equals(UNKNOWN)) {
            deviceId = getLocalMacAddress(context);
        }
        return deviceId;
    }

    //手机序列号
    public static String getIMEI(Context context) {

        String deviceId = null;
        // The permission is checked first; without it deviceId stays null and becomes "unknown"
        // below.
        if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            deviceId = (String) invokeTelephonyManagerMethod("getDeviceId", context);
        }
        // An all-zero value counts as missing, for example "000000000000000" becomes "unknown".
        if (TextUtils.isEmpty(deviceId) || isZero(deviceId)) {
            deviceId = UNKNOWN;
        }
        return deviceId;

    }

    //获取mac
    public static String getLocalMacAddress(Context context) {
        // Without ACCESS_WIFI_STATE it returns "unknown" without touching WifiManager.
        String mac = UNKNOWN;
        if (checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            WifiManager wifi = (WifiManager) context.getSystemService(Service.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                mac = info.getMacAddress();
                if (TextUtils.isEmpty(mac)) {
                    mac = UNKNOWN;
                }
            }
        } else {
            return mac;
        }
        return mac;
    }

    /**
     * Checks the grant through PackageManager for the app's own package, so any Context works, not
     * only an Activity.
     */
    public static boolean checkPermission(Context context, String strPermission) {
        return context.getPackageManager().checkPermission(strPermission, context.getPackageName()) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Any failure, such as the SecurityException Android 10+ throws for the IMEI, gives null, so
     * getIMEI and getIMSI fall back to "unknown".
     */
    public static Object
    invokeTelephonyManagerMethod(String methodName, Context cxt) {
        try {
            Method getTelephonyService = Context.class.getMethod("getSystemService", String.class);
            Object telephonyService = getTelephonyService.invoke(cxt, Context.TELEPHONY_SERVICE);
            // A null parameter list means the no-argument overload is looked up and invoked.
            Method method = telephonyService.getClass().getMethod(methodName, null);
            return method.invoke(telephonyService, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断是否 是0
     */
    private static boolean isZero(String str) {
        // Returns false at the first character that is not '0'; for example "0000" gives true and
        // "0100" gives false.
        boolean bRet = true;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '0') {
                bRet = true;
            } else {
                return false;
            }
        }
        return bRet;
    }




    //获取android_id
    public static String getAndroidId(Context context) {
        // Read into the shared static field on each call; a null or empty value becomes "unknown".
        AndroidID = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(AndroidID)) {
            AndroidID = UNKNOWN;
        }
        return AndroidID;
    }


    //获取运营商名称
    private static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperatorName();
        // Only an empty carrier name is replaced by "unknown".
        if (operator != null && operator.equals("")) {
            operator = UNKNOWN;
        }
        return operator;
    }

    //获取设备分辨率
    private static String getPhoneResolution(Context context) {
        WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        mWm.getDefaultDisplay().getMetrics(metrics);
        // Width comes before height, for example 1080 by 2340 pixels gives "1080*2340".
        return metrics.widthPixels + "*" + metrics.heightPixels;

    }



    /**
     * 获取 deviceSub
     */
    public static String getIMSI(Context context) {
        String imsi = null;
        if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            // Same pattern as getIMEI, using the subscriber id and the same permission.
            imsi = (String) invokeTelephonyManagerMethod("getSubscriberId", context);
        }
        if (TextUtils.isEmpty(imsi) || isZero(imsi)) {
            imsi = UNKNOWN;
        }
        return imsi;
    }

}
