/*
 * Finds the customer-service address in the "group" button array that GameInitializer.init caches
 * in SPUtils, and opens JDFloatBallActivity with it. The first array entry whose "key" is
 * "customer" supplies its "action" string, which is passed on as the "action" extra. The helper is
 * a lazily created singleton and holds no state between calls.
 */
package com.jallafen.gamesdk.jd.account;

import android.app.Activity;
import android.content.Intent;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;
import com.jallafen.gamesdk.jd.activity.JDFloatBallActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerServiceHelper {

    /**
     * 日志标签
     */
    private final String tag = getClass().getSimpleName();
    /**
     * 单例对象
     */
    private volatile static CustomerServiceHelper instance;

    /**
     * 获取单例对象
     * @return
     */
    public static CustomerServiceHelper getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the volatile field makes a fully built instance visible to other threads.
        if (instance == null) {
            synchronized (CustomerServiceHelper.class) {
                if (instance == null) {
                    instance = new CustomerServiceHelper();
                }
            }
        }
        return instance;
    }


    /**
     * 拉起客服界面
     * @param mActivity
     * @param roleParams
     */
    public void openCustomerService(Activity mActivity, HashMap<String, Object> roleParams) {

        // roleParams is only logged here, not sent anywhere.
        LogUtils.d(tag,"拉起客服界面："+roleParams.toString());
        String group = SPUtils.getInstance(mActivity).getString("group");
        LogUtils.d(tag,"group："+group);
        String action = "";
        try {
            // If "group" was never stored or is not a JSON array, the JSONException is caught
            // below and action stays empty, so no screen opens.
            JSONArray jsonArray = new JSONArray(group);
            for (int i =0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Only the first "customer" entry counts because of the break; an entry without
                // "key" or "action" throws and ends the whole search.
                if (jsonObject.getString("key").equals("customer")){
                    action = jsonObject.getString("action");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d(tag,"客服url："+action);

        // An empty action means no customer entry was found, so the call quietly does nothing.
        if (!action.equals("")){
            Intent intent = new Intent(mActivity, JDFloatBallActivity.class);
            intent.putExtra("action", action);//请求地址
            mActivity.startActivity(intent);
        }
    }
}
