/*
 * Reports role events to the SDK server and keeps a copy of the latest role details in SPUtils.
 * reportRoleInfo chooses a route from the "ReportId" code, stores the fields that event changes,
 * builds a parameter map from the role data, the access token and a device id, and signs it with
 * SignatureHelper. It then sends the map as an asynchronous GET. The response is only logged, and
 * no result is returned to the caller.
 */
package com.jallafen.gamesdk.jd.account;

import android.app.Activity;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.net.HttpUtils;
import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;
import com.jallafen.gamesdk.jdtracking.JDTrack;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RoleInfoManager {
    private final String tag = this.getClass().getSimpleName();

    private static volatile RoleInfoManager instance;

    /**
     * Lazy singleton with double-checked locking on a volatile field.
     */
    public static RoleInfoManager getInstance() {
        if (instance == null) {
            synchronized (RoleInfoManager.class) {
                if (instance == null) {
                    instance = new RoleInfoManager();
                }
            }
        }
        return instance;
    }

    public void reportRoleInfo(Activity activity, HashMap<String, Object> roleParams) {

        String route = "";

        // The unboxing cast runs outside the try, so a missing ReportId throws to the caller
        // before anything is sent. An unknown code matches no case, stores nothing, and the report
        // still goes out with an empty route.
        switch ((int) roleParams.get("ReportId")) {
            case 1010:
                LogUtils.d(tag, "角色创建信息上报参数：" + roleParams.toString());
                route = "create";
                break;
            case 1011:
                LogUtils.d(tag, "角色信息登录上报参数：" + roleParams.toString());
                // The stored keys differ from the parameter keys. For example roleBalance is saved
                // as "moneyNum" and roleVipLevel as "vip", so readers must use the stored names.
                SPUtils.getInstance(activity).put("roleID", String.valueOf(roleParams.get("roleId")));
                SPUtils.getInstance(activity).put("roleName", String.valueOf(roleParams.get("roleName")));
                SPUtils.getInstance(activity).put("roleLevel", String.valueOf(roleParams.get("roleLevel")));
                SPUtils.getInstance(activity).put("serverID", String.valueOf(roleParams.get("serverId")));
                SPUtils.getInstance(activity).put("serverName", String.valueOf(roleParams.get("serverName")));
                SPUtils.getInstance(activity).put("moneyNum", String.valueOf(roleParams.get("roleBalance")));
                SPUtils.getInstance(activity).put("roleCreateTime", String.valueOf(roleParams.get("roleCreateTime")));
                SPUtils.getInstance(activity).put("roleLevelUpTime", String.valueOf(roleParams.get("roleUpLevelTime")));
                SPUtils.getInstance(activity).put("vip", String.valueOf(roleParams.get("roleVipLevel")));
                route = "login";
                break;
            case 1012:
                LogUtils.d(tag, "角色信息升级上报参数：" + roleParams.toString());
                // A level-up overwrites only the stored level; the other login-time fields stay as
                // they were.
                SPUtils.getInstance(activity).put("roleLevel", String.valueOf(roleParams.get("roleLevel")));
                route = "levelup";
                break;
            case 1013:
                LogUtils.d(tag, "角色信息修改上报参数：" + roleParams.toString());
                SPUtils.getInstance(activity).put("roleID", String.valueOf(roleParams.get("roleId")));
                SPUtils.getInstance(activity).put("roleName", String.valueOf(roleParams.get("roleName")));
                route = "rename";
                break;
        }


        String access_token = SPUtils.getInstance(activity).getString("access_token");
        Map<String, String> params = new HashMap<>();

        try {
            // The request sends the role values from this call, not the ones saved above. A rename
            // or level-up call must therefore still include roleId, serverId, serverName, roleName
            // and roleLevel, or the text "null" is sent.
            params.put("access_token", URLEncoder.encode(access_token, "utf-8"));
            params.put("route", URLEncoder.encode(route, "utf-8"));
            params.put("player_id", URLEncoder.encode(String.valueOf(roleParams.get("roleId")), "utf-8"));
            params.put("server_id", URLEncoder.encode(String.valueOf(roleParams.get("serverId")), "utf-8"));
            params.put("server_name", URLEncoder.encode(String.valueOf(roleParams.get("serverName")), "utf-8"));
            params.put("player_name", URLEncoder.encode(String.valueOf(roleParams.get("roleName")), "utf-8"));
            params.put("player_level", URLEncoder.encode(String.valueOf(roleParams.get("roleLevel")), "utf-8"));
            params.put("device_id", URLEncoder.encode(JDTrack.getDeviceId(activity), "utf-8"));

            String key = "YOUR_SIGN_KEY";
            // The sign is computed over the eight fields above and only then added to the map, so
            // the signature does not include itself.
            String sign = SignatureHelper.generateSign(params, key); // 计算签名
            LogUtils.d(tag, "上报签名：" + sign);
            params.put("sign", sign);

            String url = "http://api.sdkserver.example/index.php?r=pay/upGradeGameRoles" + HttpUtils.paramsConvertUrlStr(params);
            LogUtils.d(tag, "角色信息上报url：" + url);

            // Nothing is passed back to the game; a failed report can only be seen in the log.
            HttpUtils.doGetAsyn(activity, url, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    LogUtils.d(tag, "角色信息服务器回调：" + result);
                }
            });
        } catch (Exception e) {
            // Any encoding, signing or request-building error ends the report silently after the
            // stack trace.
            e.printStackTrace();
        }
    }
}
