/*
 * Builds the customer-service page URL. It reads the access_token and the role fields from
 * SPUtils, URL-encodes each into a query string, DES-encrypts that string with the key held here,
 * encodes the ciphertext, and appends it to action followed by a code value. The URL is given only
 * to the callback; nothing is returned, and the callback is not called when action is empty or
 * encryption throws.
 */
package com.jallafen.gamesdk.jd.account;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.utils.DES;
import com.jallafen.gamesdk.jd.activity.JDFloatBallActivity;

public class ServiceUrlBuilder {

    /**
     * 日志标签
     */
    private final String tag = getClass().getSimpleName();
    /**
     * 单例对象
     */
    private volatile static ServiceUrlBuilder instance;

    /**
     * 获取单例对象
     * @return
     */
    public static ServiceUrlBuilder getInstance() {
        if (instance == null) {
            synchronized (ServiceUrlBuilder.class) {
                if (instance == null) {
                    instance = new ServiceUrlBuilder();
                }
            }
        }
        return instance;
    }


    /**
     * 构建客服地址
     * @param mActivity
     * @param action
     * @param callback
     */
    public void buildServiceUrl(Activity mActivity, String action, final JDFloatBallActivity.floatCallback callback) {
        //加密密钥
        String key = "YOUR_DES_KEY";
        //游戏用户key
        String access_token = SPUtils.getInstance(mActivity).getString("access_token");

        //角色id
        String roleID = SPUtils.getInstance(mActivity).getString("roleID");
        //角色名称
        String roleName = SPUtils.getInstance(mActivity).getString("roleName");
        //角色等级
        String roleLevel = SPUtils.getInstance(mActivity).getString("roleLevel");
        //服务器id
        String serverID = SPUtils.getInstance(mActivity).getString("serverID");
        //服务器名称
        String serverName = SPUtils.getInstance(mActivity).getString("serverName");
        //角色余额
        String moneyNum = SPUtils.getInstance(mActivity).getString("moneyNum");
        //角色创建时间
        String roleCreateTime = SPUtils.getInstance(mActivity).getString("roleCreateTime");
        //角色修改时间
        String roleLevelUpTime = SPUtils.getInstance(mActivity).getString("roleLevelUpTime");
        //vip
        String vip = SPUtils.getInstance(mActivity).getString("vip");

        // Each value is encoded so that characters such as & or = in a role name cannot split the
        // query; for example roleName "A&B" becomes "A%26B".
        String parameter = "access_token="+ Uri.encode(access_token, "utf-8")
                + "&roleID="+Uri.encode(roleID, "utf-8")
                + "&roleName="+Uri.encode(roleName, "utf-8")
                + "&roleLevel="+Uri.encode(roleLevel, "utf-8")
                + "&serverID="+Uri.encode(serverID, "utf-8")
                + "&serverName="+Uri.encode(serverName, "utf-8")
                + "&moneyNum="+Uri.encode(moneyNum, "utf-8")
                + "&roleCreateTim="+Uri.encode(roleCreateTime, "utf-8")
                + "&roleLevelUpTime="+Uri.encode(roleLevelUpTime, "utf-8")
                + "&vip="+Uri.encode(vip, "utf-8");

        String token;
        String url;
        try {
            String encrypted = DES.encryptDES(parameter,key);
            // The ciphertext is encoded again so that it can be placed inside the outer URL as a
            // single token.
            token = Uri.encode(encrypted, "utf-8");

            // A null or empty action skips the callback entirely, so the caller gets no URL and no
            // error.
            if (!TextUtils.isEmpty(action)){
                // The token is joined directly onto action, so action must already end with
                // whatever should come before the token; with action A and token T the result is A
                // + T + "&code=1.0.1".
                url = action+token+"&code="+"1.0.1";
                Log.i("DES  result1 = ",encrypted);
                Log.i("DES  url = ",url);
                callback.Complete(url);
            }
        } catch (Exception e) {
            // An encryption failure is only printed; the callback is never invoked.
            e.printStackTrace();
        }
    }

}
