/*
 * Asks the SDK server for the game's settings using the JDAppId and JDChannelId manifest meta-data
 * plus device identifiers, then caches what other helpers read later. The cached data is the
 * customer-service QQ and phone, one image per home-button key, and the raw "group" array that
 * CustomerServiceHelper searches. Only after all of this is written does it start JDGameTracking
 * with the package id and report success. Until one init succeeds, lookups of those SPUtils keys
 * find nothing.
 */
package com.jallafen.gamesdk.jd.account;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.interfaces.CallBackListener;
import com.jallafen.gamesdk.common.utils_base.net.HttpUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ContextUtils;
import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ParameterUtils;
import com.jallafen.gamesdk.jd.report.JDGameTracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 初始化并配置
 * </pre>
 */

public class GameInitializer {

    /**
     * 日志标签
     */
    private final String tag = getClass().getSimpleName();

    /**
     * 单例对象
     */
    private volatile static GameInitializer instance;

    /**
     * Filled from the response's "userlists"; every successful init appends to it and nothing here
     * clears it.
     */
    private List<String> userLists = new ArrayList<>();

    /**
     * 获取单例对象
     * @return
     */
    public static GameInitializer getInstance() {
        if (instance == null) {
            synchronized (GameInitializer.class) {
                if (instance == null) {
                    instance = new GameInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     * @param mActivity
     * @param callBackListener
     */
    public void init(final Activity mActivity, final CallBackListener<String> callBackListener){
        //游戏id
        final String game_id = ParameterUtils.getMetaData(mActivity,"JDAppId");
        //包id
        final String package_id = ParameterUtils.getMetaData(mActivity,"JDChannelId");

        // Both meta-data values must be present; otherwise the listener fails with 1004 at once
        // and no request is sent.
        if (game_id!=null&&package_id!=null){
            Map<String,Object> params = new HashMap<>();
            params.put("game_id",game_id);
            params.put("package_id",package_id);
            params.put("idfa", ContextUtils.getDeviceId(mActivity));
            params.put("identif", ContextUtils.getUUID());

            String url = "http://api.sdk-host.example/index.php?r=game/setting"+HttpUtils.paramsConvertUrl(params);
            LogUtils.d(tag,"初始化参数："+HttpUtils.paramsConvertUrl(params));
            // The request is asynchronous, so init returns before the listener is called.
            HttpUtils.doGetAsyn(mActivity, url, new HttpUtils.CallBack() {
                // RequiresApi only informs lint; it adds no runtime check on the Android version.
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onRequestComplete(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only code 1 counts as success; any other code is passed to onFailure
                        // along with the server's "message".
                        int code = jsonObject.getInt("code");
                        if (code == 1){
                            //用户列表
                            JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("userlists");
                            for (int i=0;i<jsonArray.length();i++){
                                // Values are read as strings; each array element adds one list
                                // entry, in server order.
                                userLists.add(jsonArray.getString(i));
                            }
                            //客服QQ
                            String kfQQ = jsonObject.getJSONObject("result").getString("kf");
                            // Writes happen one by one, so if a later key such as "ImgBtn" is
                            // missing, kfQQ and kf_phone are already saved even though the catch
                            // reports 1004.
                            SPUtils.getInstance(mActivity).put("kfQQ",kfQQ);
                            //客服电话
                            String kf_phone = jsonObject.getJSONObject("result").getString("kf_phone");
                            SPUtils.getInstance(mActivity).put("kf_phone",kf_phone);
                            //图标按钮
                            JSONObject ImgBtn = jsonObject.getJSONObject("result").getJSONObject("ImgBtn");
                            JSONArray home = ImgBtn.getJSONArray("home");
                            // Each home entry becomes its own preference, e.g.
                            // {"key":"customer","image":"a.png"} stores a.png under "customer"; a
                            // repeated key keeps the last image.
                            for (int i=0;i<home.length();i++){
                                String key = home.getJSONObject(i).getString("key");
                                String image = home.getJSONObject(i).getString("image");
                                SPUtils.getInstance(mActivity).put(key,image);
                            }
                            JSONArray group = ImgBtn.getJSONArray("group");
                            // Stored as JSON text so that CustomerServiceHelper can parse it back
                            // into an array.
                            SPUtils.getInstance(mActivity).put("group",group.toString());
                            //初始化数据上报
                            JDGameTracking.getInstance().initTracking(mActivity,package_id);
                            callBackListener.onSuccess("初始化成功");
                        }else {
                            callBackListener.onFailure(jsonObject.getInt("code"),jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        //请求失败（result 为 null）或返回格式不对
                        e.printStackTrace();
                        callBackListener.onFailure(1004,"初始化失败");
                    }
                }
            });
        }else {
            callBackListener.onFailure(1004,"game_id or package_id 为空");
        }
    }
}
