/*
 * Runs SDK login. login() chooses a path from the cached loginType and credentials: either an
 * automatic login behind JDToastDialog, or JDLoginActivity opened on a chosen view. The dialog's
 * onFinish sends the stored-credential request, while onClick switches to the login screen. On
 * success, the password and token requests save the access_token, loginType and credentials,
 * report register or login to JDGameTracking depending on is_new, open ID binding when
 * is_certificate is 0, and show the float ball. CallBackListener results arrive as a Bundle
 * through onSuccess, even for failures: code 1000 carries access_token and gameuserkey, and 1001
 * carries message.
 */
package com.jallafen.gamesdk.jd.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.interfaces.CallBackListener;
import com.jallafen.gamesdk.common.utils_base.net.HttpUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ContextUtils;
import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ParameterUtils;
import com.jallafen.gamesdk.common.utils_base.utils.T;
import com.jallafen.gamesdk.jd.activity.JDBindingIDActivity;
import com.jallafen.gamesdk.jd.activity.JDLoginActivity;
import com.jallafen.gamesdk.jd.activity.JDPopWinListener;
import com.jallafen.gamesdk.jd.activity.JDToastDialog;
import com.jallafen.gamesdk.jd.report.JDGameTracking;
import com.jallafen.gamesdk.jd.widget.GameFloatWindowMgr;
import com.jallafen.gamesdk.jdtracking.JDTrack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 登录管理类
 * </pre>
 */

public class LoginManager {

    //------------------------------------------------变量设置------------------------------------------------

    /**
     * 日志标签
     */
    private final String tag = getClass().getSimpleName();
    /**
     * 单例对象
     */
    private volatile static LoginManager instance;

    /**
     * Set only by login() and read by showSmallWindow, so the float ball appears on the activity
     * from the latest login() call; it is null if login() was never called.
     */
    private Activity currentActivity;

    //------------------------------------------------读取变量------------------------------------------------

    /**
     * 获取单例对象
     * @return
     */
    public static LoginManager getInstance() {
        // Same double-checked, volatile-backed lazy singleton as the other helpers.
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }


    /**
     * 登录
     * @param activity
     * @param callBackListener
     */
    public void login(final Activity activity, final CallBackListener<Bundle> callBackListener){
        //保存当前的activity
        this.currentActivity = activity;
        //判断登录类型 1账号密码登录 2 token登录
        int type = SPUtils.getInstance(activity).getInt("loginType");
        final String username = SPUtils.getInstance(activity).getString("username");
        final String password = SPUtils.getInstance(activity).getString("password");
        final String access_token = SPUtils.getInstance(activity).getString("access_token");

        // Any stored value other than 1 or 2 ends in the final else branch, which opens
        // KS_LOGIN_VIEW.
        if (type == 1){
            //如果有用户名和密码，自动登录
            if (!username.equals("")&&!password.equals("")){
                // The password request is not sent right away: it waits for the dialog's onFinish,
                // and the dialog's onClick opens ZH_LOGIN_VIEW instead.
                JDToastDialog.show(activity, new JDPopWinListener() {
                    @Override
                    public void onClick(View view) {
                        startLoginActivity(activity, JDLoginActivity.ZH_LOGIN_VIEW,callBackListener);
                    }

                    @Override
                    public void onFinish() {
                        loginByPassword(activity, username, password, callBackListener);
                    }
                });
            }else {
                // Password type with an empty username or password cannot log in automatically, so
                // the KS view opens.
                startLoginActivity(activity, JDLoginActivity.KS_LOGIN_VIEW,callBackListener);
            }
        }else if (type == 2){
            //是否有access_token
            if (access_token.equals("")){
                // Token type with no stored token goes straight to the phone login view.
                startLoginActivity(activity, JDLoginActivity.PHONE_LOGIN_VIEW,callBackListener);
            }else {
                JDToastDialog.show(activity, new JDPopWinListener() {
                    @Override
                    public void onClick(View view) {
                        startLoginActivity(activity, JDLoginActivity.PHONE_LOGIN_VIEW,callBackListener);
                    }

                    @Override
                    public void onFinish() {
                        // finish is false, so a successful token login does not close the activity
                        // passed to login().
                        loginByToken(activity, access_token, false,callBackListener);
                    }
                });

            }
        }else {
            //进入登录界面
            startLoginActivity(activity, JDLoginActivity.KS_LOGIN_VIEW,callBackListener);
        }
    }




    /**
     * 获取随机账号
     * @param mActivity
     * @param userLoginCallBack
     */
    public void getRandomAccount(Activity mActivity, final UserLoginCallBack<Bundle> userLoginCallBack){
        //游戏id
        String game_id = ParameterUtils.getMetaData(mActivity,"JDAppId");
        //包id
        String package_id = ParameterUtils.getMetaData(mActivity,"JDChannelId");

        // Values are joined without encoding; a missing meta-data value becomes the text "null"
        // through string concatenation.
        String url = "http://api.sdk-host.example/index.php?r=user/rand"+
                "&game_id="+game_id+
                "&package_id="+package_id;
        HttpUtils.doGetAsyn(mActivity, url, new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String username = jsonObject.getJSONObject("result").getString("username");
                    String password = jsonObject.getJSONObject("result").getString("password");

                    Bundle bundle = new Bundle();
                    bundle.putString("username",username);
                    bundle.putString("password",password);
                    // Only a parsed response reaches the callback; on any failure the user sees a
                    // toast and the callback is never called.
                    userLoginCallBack.onRequestComplete(bundle);
                } catch (Exception e) {
                    //请求失败（result 为 null）或返回格式不对
                    e.printStackTrace();
                    T.showShort(mActivity,"获取账号失败");
                }
            }
        });
    }

    /**
     * 注册账号
     * @param mActivity
     * @param username
     * @param password
     * @param userLoginCallBack
     */
    public void registerAccount(Activity mActivity,String username,String password,final UserLoginCallBack<Boolean> userLoginCallBack){
        //游戏id
        String game_id = ParameterUtils.getMetaData(mActivity,"JDAppId");
        //包id
        String package_id = ParameterUtils.getMetaData(mActivity,"JDChannelId");
        Map<String,Object> params = new HashMap<>();
        params.put("username",username);
        params.put("password",password);
        params.put("game_id",game_id);
        params.put("package_id",package_id);
        //ADAPI
        params.put("identif",ContextUtils.getUUID());
        // idfa and xwDeviceId both carry JDTrack.getDeviceId, so the server gets the same value
        // twice.
        params.put("idfa", JDTrack.getDeviceId(mActivity));
        params.put("oaid",  JDTrack.getOAID());
        params.put("xwDeviceId",  JDTrack.getDeviceId(mActivity));
        String url = "http://api.sdk-host.example/index.php?r=user/register"+
                HttpUtils.paramsConvertUrl(params);
        HttpUtils.doGetAsyn(mActivity, url, new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");

                    // Only code 1 gives true; any other code, a null result or a parse error gives
                    // false, and the server's message is dropped.
                    if (code == 1){
                        userLoginCallBack.onRequestComplete(true);
                    }else {
                        userLoginCallBack.onRequestComplete(false);
                    }
                } catch (Exception e) {
                    //请求失败（result 为 null）或返回格式不对
                    e.printStackTrace();
                    userLoginCallBack.onRequestComplete(false);
                }
            }
        });
    }

    /**
     * 使用密码登录
     * @param activity
     * @param username
     * @param password
     * @param callBackListener
     */
    public void loginByPassword(final Activity activity, final String username, final String password, final CallBackListener<Bundle> callBackListener){
        //游戏id
        String game_id = ParameterUtils.getMetaData(activity,"JDAppId");
        //包id
        String package_id = ParameterUtils.getMetaData(activity,"JDChannelId");
        Map<String,Object> params = new HashMap<>();
        params.put("username",username);
        params.put("password",password);
        params.put("game_id",game_id);
        params.put("package_id",package_id);
        // auto_register asks the authorize call to create the account when needed; is_new below
        // tells which happened.
        params.put("auto_register","true");
        //ADAPI
        params.put("imei", JDTrack.getDeviceId(activity));
        params.put("oaid",  JDTrack.getOAID());
        params.put("xwDeviceId",  JDTrack.getDeviceId(activity));
        String url = "http://api.sdk-host.example/index.php?r=auth/authorize"+"&UnallowToke=true"+
                HttpUtils.paramsConvertUrl(params);
        LogUtils.d(tag,"登录请求");
        HttpUtils.doGetAsyn(activity, url, new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                LogUtils.d(tag,"登录请求结果");
                //登录结果是否已回调
                boolean answered = false;
                try {
                    // A null result from HttpUtils is reported as 1001 before any JSON parsing.
                    if (result == null){
                        Bundle bundle = new Bundle();
                        //1001 登录失败
                        bundle.putInt("code",1001);
                        bundle.putString("message","登录失败");
                        callBackListener.onSuccess(bundle);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 1){
                        String access_token = jsonObject.getJSONObject("result").getString("access_token");
                        String gameuserkey = jsonObject.getJSONObject("result").getString("gameuserkey");

                        // The token is saved before the caller hears of success, so code in
                        // onSuccess can already read it.
                        SPUtils.getInstance(activity).put("access_token",access_token);

                        //登录成功
                        Bundle bundle = new Bundle();
                        bundle.putInt("code",1000);
                        bundle.putString("access_token",access_token);
                        bundle.putString("gameuserkey",gameuserkey);
                        // Set before onSuccess, so even an exception thrown from the caller's
                        // handler is not reported again as a failure.
                        answered = true;
                        callBackListener.onSuccess(bundle);
                        //提示
                        T.showShort(activity,"登录成功");

                        //保存用户名和密码
                        SPUtils.getInstance(activity).put("loginType",1);
                        SPUtils.getInstance(activity).put("username",username);
                        SPUtils.getInstance(activity).put("password",password);

                        //判断是否是新用户，是发送注册数据，否则只发送登录数据
                        int is_new = jsonObject.getJSONObject("result").getInt("is_new");
                        if (is_new == 1){
                            JDGameTracking.getInstance().registerTracking(activity, jsonObject.getJSONObject("result").getString("gameuserkey"));
                        }else {
                            JDGameTracking.getInstance().loginTracking(activity, jsonObject.getJSONObject("result").getString("gameuserkey"));
                        }
                        //绑定身份证，是否进入绑定界面 is_certificate
                        int is_certificate = jsonObject.getJSONObject("result").getInt("is_certificate");
                        //1已经实名制，0未实名制
                        if (is_certificate == 0){
                            startBindingIdActivity(activity);
                        }

                        //显示悬浮球
                        showSmallWindow();
                    }else {
                        //登录失败
                        T.showShort(activity,jsonObject.getString("message"));

                        // loginType is left unchanged here, so the next login() offers automatic
                        // login again with the same stored credentials.
                        Bundle bundle = new Bundle();
                        //1001 登录失败
                        bundle.putInt("code",1001);
                        bundle.putString("message",jsonObject.getString("message"));
                        callBackListener.onSuccess(bundle);

                        //登录失败进入登录界面
                        startLoginActivity(activity, JDLoginActivity.ZH_LOGIN_VIEW,callBackListener);
                    }
                } catch (Exception e) {
                    // Catches every Exception, including ones from tracking or starting
                    // activities; these are reported as 1001 only if success was not already sent.
                    e.printStackTrace();
                    if (!answered){
                        Bundle bundle = new Bundle();
                        //1001 登录失败
                        bundle.putInt("code",1001);
                        bundle.putString("message","登录失败");
                        callBackListener.onSuccess(bundle);
                    }
                }
            }
        });
    }



    /**
     * 使用密码登录
     * @param mActivity
     * @param username
     * @param password
     * @param userLoginCallBack
     */
    public void loginByPasswordCallback(final Activity mActivity,String username,String password,final UserLoginCallBack<Bundle> userLoginCallBack){
        //游戏id
        String game_id = ParameterUtils.getMetaData(mActivity,"JDAppId");
        //包id
        String package_id = ParameterUtils.getMetaData(mActivity,"JDChannelId");
        // Unlike loginByPassword, no auto_register flag is sent.
        Map<String,Object> params = new HashMap<>();
        params.put("username",username);
        params.put("password",password);
        params.put("game_id",game_id);
        params.put("package_id",package_id);
        //ADAPI
        params.put("imei", JDTrack.getDeviceId(mActivity));
        params.put("oaid",  JDTrack.getOAID());
        params.put("xwDeviceId",  JDTrack.getDeviceId(mActivity));
        String url = "http://api.sdk-host.example/index.php?r=auth/authorize"+"&UnallowToke=true"+
                HttpUtils.paramsConvertUrl(params);
        HttpUtils.doGetAsyn(mActivity, url, new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                //登录结果是否已回调
                boolean answered = false;
                try {
                    if (result == null){
                        Bundle bundle = new Bundle();
                        //1001 登录失败
                        bundle.putInt("code",1001);
                        bundle.putString("message","登录失败");
                        userLoginCallBack.onRequestComplete(bundle);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 1){
                        String access_token = jsonObject.getJSONObject("result").getString("access_token");
                        String gameuserkey = jsonObject.getJSONObject("result").getString("gameuserkey");

                        SPUtils.getInstance(mActivity).put("access_token",access_token);

                        //登录成功
                        Bundle bundle = new Bundle();
                        bundle.putInt("code",1000);
                        bundle.putString("access_token",access_token);
                        bundle.putString("gameuserkey",gameuserkey);
                        answered = true;
                        // Results go through UserLoginCallBack, and both success and failure use
                        // onRequestComplete.
                        userLoginCallBack.onRequestComplete(bundle);
                        //提示
                        T.showShort(mActivity,"登录成功");

                        //保存用户名和密码
                        SPUtils.getInstance(mActivity).put("loginType",1);
                        SPUtils.getInstance(mActivity).put("username",username);
                        SPUtils.getInstance(mActivity).put("password",password);

                        //判断是否是新用户，是发送注册数据，否则只发送登录数据
                        int is_new = jsonObject.getJSONObject("result").getInt("is_new");
                        if (is_new == 1){
                            JDGameTracking.getInstance().registerTracking(mActivity, jsonObject.getJSONObject("result").getString("gameuserkey"));
                        }else {
                            JDGameTracking.getInstance().loginTracking(mActivity, jsonObject.getJSONObject("result").getString("gameuserkey"));
                        }

                        //绑定身份证，是否进入绑定界面 is_certificate
                        int is_certificate = jsonObject.getJSONObject("result").getInt("is_certificate");
                        //1已经实名制，0未实名制
                        if (is_certificate == 0){
                            // The binding screen starts before mActivity.finish below, so it opens
                            // from the activity that is about to close.
                            startBindingIdActivity(mActivity);
                        }

                        //显示悬浮球
                        showSmallWindow();
                        //关闭登录界面
                        mActivity.finish();
                    }else {
                        //登录失败
                        T.showShort(mActivity,jsonObject.getString("message"));
                        // Clearing loginType sends the next login() to the KS view instead of
                        // retrying the failed credentials.
                        SPUtils.getInstance(mActivity).remove("loginType");

                        Bundle bundle = new Bundle();
                        //1001 登录失败
                        bundle.putInt("code",1001);
                        bundle.putString("message",jsonObject.getString("message"));
                        userLoginCallBack.onRequestComplete(bundle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!answered){
                        Bundle bundle = new Bundle();
                        //1001 登录失败
                        bundle.putInt("code",1001);
                        bundle.putString("message","登录失败");
                        userLoginCallBack.onRequestComplete(bundle);
                    }
                }
            }
        });
    }

    /**
     * 使用token登录
     * @param mActivity
     * @param access_token
     * @param finish  登录成功是否需要销毁
     * @param callBackListener
     */
    public void loginByToken(final Activity mActivity, String access_token, final boolean finish, final CallBackListener<Bundle> callBackListener){
        // Only the token and device ids are sent; game_id and package_id are not added to this
        // request.
        Map<String,Object> params = new HashMap<>();
        params.put("access_token",access_token);
        //ADAPI
        params.put("imei", JDTrack.getDeviceId(mActivity));
        params.put("oaid",  JDTrack.getOAID());
        params.put("xwDeviceId",  JDTrack.getDeviceId(mActivity));
        String url = "http://api.sdk-host.example/index.php?r=auth/checkAccessToken"+
                HttpUtils.paramsConvertUrl(params);
        HttpUtils.doGetAsyn(mActivity, url, new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                //登录结果是否已回调
                boolean answered = false;
                try {
                    if (result == null){
                        Bundle bundle = new Bundle();
                        //1001 登录失败
                        bundle.putInt("code",1001);
                        bundle.putString("message","登录失败");
                        callBackListener.onSuccess(bundle);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 1){
                        // The token returned by the server replaces the stored one, and the
                        // password is removed, so later automatic logins use the token path
                        // (loginType 2).
                        String access_token = jsonObject.getJSONObject("result").getString("access_token");
                        String username = jsonObject.getJSONObject("result").getString("username");
                        String gameuserkey = jsonObject.getJSONObject("result").getString("gameuserkey");

                        //保存信息
                        SPUtils.getInstance(mActivity).put("access_token",access_token);
                        SPUtils.getInstance(mActivity).put("username",username);
                        SPUtils.getInstance(mActivity).remove("password");
                        SPUtils.getInstance(mActivity).put("loginType",2);

                        //登录成功
                        Bundle bundle = new Bundle();
                        bundle.putInt("code",1000);
                        bundle.putString("access_token",access_token);
                        bundle.putString("gameuserkey",gameuserkey);
                        answered = true;
                        callBackListener.onSuccess(bundle);

                        //判断是否是新用户，是发送注册数据，否则只发送登录数据
                        int is_new = jsonObject.getJSONObject("result").getInt("is_new");
                        if (is_new == 1){
                            JDGameTracking.getInstance().registerTracking(mActivity, jsonObject.getJSONObject("result").getString("gameuserkey"));
                        }else {
                            JDGameTracking.getInstance().loginTracking(mActivity, jsonObject.getJSONObject("result").getString("gameuserkey"));
                        }

                        //绑定身份证，是否进入绑定界面 is_certificate
                        int is_certificate = jsonObject.getJSONObject("result").getInt("is_certificate");
                        //1已经实名制，0未实名制
                        if (is_certificate == 0){
                            startBindingIdActivity(mActivity);
                        }

                        //显示悬浮球
                        showSmallWindow();
                        // finish decides whether mActivity closes; login() passes false.
                        if (finish){
                            //关闭登录界面
                            mActivity.finish();
                        }
                    }else {
                        //登录失败
                        SPUtils.getInstance(mActivity).remove("loginType");
                        Bundle bundle = new Bundle();
                        //1001 登录失败
                        bundle.putInt("code",1001);
                        bundle.putString("message",jsonObject.getString("message"));
                        callBackListener.onSuccess(bundle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!answered){
                        Bundle bundle = new Bundle();
                        //1001 登录失败
                        bundle.putInt("code",1001);
                        bundle.putString("message","登录失败");
                        callBackListener.onSuccess(bundle);
                    }
                }
            }
        });
    }


    /**
     * 进入登录界面
     * @param activity
     */
    private void startLoginActivity(Activity activity, int LOGIN_TYPE, CallBackListener<Bundle> callBackListener){
        // The listener is handed to JDLoginActivity through a static setter before the intent is
        // sent, because an intent cannot carry it; LOGIN_TYPE picks the view.
        JDLoginActivity.setCallBackListener(callBackListener);
        Intent intent = new Intent(activity, JDLoginActivity.class);
        intent.putExtra("LOGIN_TYPE",LOGIN_TYPE);
        activity.startActivity(intent);
    }

    /**
     * 身份证绑定界面
     * @param activity
     */
    private void startBindingIdActivity(Activity activity){
        // The binding screen opens with no extras and reports nothing back to this class.
        Intent intent = new Intent(activity,JDBindingIDActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 显示悬浮球
     */
    private void showSmallWindow(){
        // Uses the activity saved by login(), not the activity that finished the request.
        GameFloatWindowMgr.showSmallwin(currentActivity);
    }




    /**
     * 回调接口
     * @param <T>
     */
    public interface UserLoginCallBack<T>{
        /**
         * Single-result callback used by getRandomAccount, registerAccount and
         * loginByPasswordCallback.
         */
        public void onRequestComplete(T result);
    }

}
