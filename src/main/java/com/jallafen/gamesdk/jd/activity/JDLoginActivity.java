/*
 * Drives a login screen with three tabs (quick, account and phone login) plus a picture-captcha
 * step, and hands every finished login result to one static listener. The static view_type selects
 * the mode; tab clicks set it and call initView, which toggles the layouts and fills the fields.
 * The single login button then branches on view_type. Quick login takes the random account shown,
 * screenshots the screen to the gallery, registers and then logs in. Phone login chains
 * asynchronous HTTP calls: request an SMS code (with an optional picture captcha first), check it,
 * then either log in by token or fetch a random account, register it against the phone, and log
 * in.
 */
package com.jallafen.gamesdk.jd.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.interfaces.CallBackListener;
import com.jallafen.gamesdk.common.utils_base.net.HttpUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ContextUtils;
import com.jallafen.gamesdk.common.utils_base.utils.DateUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ParameterUtils;
import com.jallafen.gamesdk.common.utils_base.utils.RegexUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ResourceUtils;
import com.jallafen.gamesdk.common.utils_base.utils.T;
import com.jallafen.gamesdk.common.utils_ui.ToastUtils;
import com.jallafen.gamesdk.jd.account.LoginManager;
import com.jallafen.gamesdk.jdtracking.JDTrack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class JDLoginActivity extends Activity {

    /**
     * Values for view_type. The first three match the tabs and initView. PHONE_IMG_VIEW is only
     * set after the server asks for a picture captcha, and initView has no branch for it.
     */
    public static final int KS_LOGIN_VIEW = 1;
    public static final int ZH_LOGIN_VIEW = 2;
    public static final int PHONE_LOGIN_VIEW = 3;
    public static final int PHONE_IMG_VIEW = 4;

    /**
     * Texts that initView puts on both the title and the login button, so the button label always
     * matches the active tab.
     */
    private String ksStr = "快速登录";
    private String zhStr = "账号登录";
    private String phoneStr = "手机登录";

    //控件
    private TextView loginTitle;//登录标题
    private TextView lineLeft;//左线
    private TextView lineright;//右线

    private TextView ksText;
    private TextView zhText;
    private TextView phoneText;

    private LinearLayout ksLayout;//快速登录界面
    private LinearLayout zhLayout;//账号登录界面
    private LinearLayout phoneLayout;//手机登录界面
    private LinearLayout imgCodeLayout;//手机登录图中验证码界面
    private LinearLayout loadingLayout;//加载中页面
    private LinearLayout imgRefresh;//刷新验证码
    private Button btnLogin;
    private Button btnMsgCode;

    private TextView ksUserName;
    private TextView ksPassword;

    private EditText zhUserName;
    private EditText zhPassword;
    private EditText etPhone;
    private EditText etPhoneCode;
    private EditText etImgCode;

    private ImageView imgCode;//图中验证码图片

    private Activity mActivity;
    private String game_id;
    private String package_id;
    /**
     * Static, so the selected mode is shared by every instance of this activity in the process;
     * onCreate overwrites it from the intent each time.
     */
    private static int view_type;
    /**
     * Returned by the server when an SMS code is sent, either directly or after the picture
     * captcha passes. checkPhoneCode sends it back with the code, so the code must be requested
     * before it is checked.
     */
    private int msgActionKey;//短信验证码的key

    /**
     * Holds the running 30-second resend countdown; onFinish sets it back to null.
     */
    private CountDownTimer timer = null;

    private Random random = null;
    /**
     * Key the current captcha image was requested with. checkImgCode must send this same value, so
     * each refresh replaces it.
     */
    private String actionKey = "";

    /**
     * Request code that ties the storage-permission prompt from the quick-login branch to
     * onRequestPermissionsResult.
     */
    private static final int GET_STORAGE_PERMISSION = 10173;

    /**
     * Static and set from outside through setCallBackListener. Every login path calls it without a
     * null check, so it must be set before a login completes.
     */
    private static CallBackListener<Bundle> callBackListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at runtime through ResourceUtils rather than
        // through generated R constants.
        setContentView(ResourceUtils.getLayoutId(this,"jd_login_activity_layout"));
        mActivity = JDLoginActivity.this;
        // App and channel ids read from manifest meta-data; the phone check, random-account and
        // register requests send them as game_id and package_id.
        game_id = ParameterUtils.getMetaData(this,"JDAppId");
        package_id = ParameterUtils.getMetaData(this,"JDChannelId");
        loginTitle = findViewById(ResourceUtils.getId(this,"jd_tv_login_title"));

        ksText = findViewById(ResourceUtils.getId(this,"jd_tv_ks_login"));
        ksText.setOnClickListener(ksLoginOnClick);

        zhText = findViewById(ResourceUtils.getId(this,"jd_tv_zh_login"));
        zhText.setOnClickListener(zhLoginOnClick);

        phoneText = findViewById(ResourceUtils.getId(this,"jd_tv_phone_login"));
        phoneText.setOnClickListener(phoneLoginOnClick);

        ksLayout = findViewById(ResourceUtils.getId(this,"jd_layout_ks"));
        zhLayout = findViewById(ResourceUtils.getId(this,"jd_layout_zh"));
        phoneLayout = findViewById(ResourceUtils.getId(this,"jd_layout_phone"));
        loadingLayout = findViewById(ResourceUtils.getId(this,"jd_login_loading"));
        btnLogin = findViewById(ResourceUtils.getId(this,"jd_btn_login"));
        btnLogin.setOnClickListener(btnLoginOnClick);
        //设置左右线
        lineLeft = findViewById(ResourceUtils.getId(this,"jd_tv_line_left"));
        lineright = findViewById(ResourceUtils.getId(this,"jd_tv_line_right"));
        imgCodeLayout = findViewById(ResourceUtils.getId(this,"jd_layout_img_code"));

        // Falls back to quick login when the extra is missing. A value outside 1 to 3 matches no
        // case in initView, so the layouts keep their XML visibility.
        view_type=getIntent().getIntExtra("LOGIN_TYPE", KS_LOGIN_VIEW);
        initView();
    }

    /**
     * Replaces the one listener shared by all instances; call it before starting the activity.
     */
    public static void setCallBackListener(CallBackListener<Bundle> loginCallBackListener) {
        callBackListener = loginCallBackListener;
    }


    /**
     * 快速登录点击事件
     */
    View.OnClickListener ksLoginOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The three tab listeners only change the mode and redraw. The fields each mode shows
            // are loaded in initKSLayout, initZHLayout or initPhoneLayout.
            view_type = KS_LOGIN_VIEW;
            initView();
        }
    };

    /**
     * 账号登录点击事件
     */
    View.OnClickListener zhLoginOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            view_type = ZH_LOGIN_VIEW;
            initView();
        }
    };

    /**
     * 手机登录点击事件
     */
    View.OnClickListener phoneLoginOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            view_type = PHONE_LOGIN_VIEW;
            initView();
        }
    };

    /**
     * 登录点击事件
     */
    View.OnClickListener btnLoginOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Branches on the current mode. Returns inside the switch also skip the keyboard
            // hiding at the end.
            switch (view_type){
                case KS_LOGIN_VIEW:
                    // Runtime permissions exist only from API 23, so older devices go straight to
                    // ksLogin. The storage permissions are needed because ksLogin first writes a
                    // screenshot to external storage.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //检查是否有开启读写SD卡权限
                        if ((mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) ||
                                (mActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                            String [] permissions = new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            };
                            // Returns without logging in. ksLogin runs later from
                            // onRequestPermissionsResult once the user answers.
                            mActivity.requestPermissions(permissions, GET_STORAGE_PERMISSION);
                            return;
                        }else{
                            ksLogin();
                        }
                    }else{
                        ksLogin();
                    }
                    break;
                case ZH_LOGIN_VIEW:
                    // Both fields are trimmed, so input made only of spaces counts as empty and is
                    // refused.
                    String username_zh = zhUserName.getText().toString().trim();
                    String password_zh = zhPassword.getText().toString().trim();
                    if (TextUtils.isEmpty(username_zh)) {
                        T.show(JDLoginActivity.this, "请输入账号!", Toast.LENGTH_LONG);
                        return;
                    } else if (TextUtils.isEmpty(password_zh)) {
                        T.show(JDLoginActivity.this, "请输入密码!", Toast.LENGTH_LONG);
                        return;
                    }else{
                        // Shows the spinner in place of the form while the request runs. initView
                        // later hides the spinner and shows the form again.
                        loadingLayout.setVisibility(View.VISIBLE);
                        zhLayout.setVisibility(View.GONE);
                        LoginManager.getInstance().loginByPasswordCallback(JDLoginActivity.this, username_zh, password_zh, new LoginManager.UserLoginCallBack<Bundle>() {
                            @Override
                            public void onRequestComplete(Bundle bundle) {
                                // Code 1000 is handled as success. On any other code the same
                                // listener still gets the bundle, and the form is also redrawn so
                                // the user can retry.
                                if (bundle.getInt("code") == 1000){
                                    callBackListener.onSuccess(bundle);
                                }else{
                                    callBackListener.onSuccess(bundle);
                                    initView();
                                }
                            }
                        });
                    }
                    break;
                case PHONE_LOGIN_VIEW:
                    // Step two of phone login. Step one is the SMS-code button, which fills
                    // msgActionKey.
                    checkPhoneCode();
                    break;
                // Submit in captcha mode sends the picture code, which in turn triggers the SMS
                // code.
                case PHONE_IMG_VIEW:
                    checkImgCode();
                    break;

            }
            // Runs after every branch that did not return, whether the login succeeded or failed.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm!=null){
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
            }
        }
    };

    /**
     * 初始化布局
     */
    private void initView() {

        // Each case sets the visibility of every layout and the left/right divider lines, and
        // gives the active tab the plain drawable while the others get the _bj variant.
        switch (view_type) {
            case KS_LOGIN_VIEW:
                ksLayout.setVisibility(View.VISIBLE);
                zhLayout.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                lineLeft.setVisibility(View.GONE);
                imgCodeLayout.setVisibility(View.GONE);
                lineright.setVisibility(View.VISIBLE);
                loginTitle.setText(ksStr);
                btnLogin.setText(ksStr);
                ksText.setBackgroundResource(ResourceUtils.getDrawableId(mActivity,"jd_btn_bottom_left_radius"));
                zhText.setBackgroundResource(ResourceUtils.getDrawableId(mActivity,"jd_btn_shape_bj"));
                phoneText.setBackgroundResource(ResourceUtils.getDrawableId(mActivity,"jd_btn_bottom_right_radius_bj"));
                initKSLayout();
                break;
            // The account view is reloaded from saved preferences each time this tab is chosen, so
            // unsaved edits are replaced.
            case ZH_LOGIN_VIEW:
                zhLayout.setVisibility(View.VISIBLE);
                ksLayout.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                lineLeft.setVisibility(View.GONE);
                lineright.setVisibility(View.GONE);
                imgCodeLayout.setVisibility(View.GONE);
                loginTitle.setText(zhStr);
                btnLogin.setText(zhStr);
                ksText.setBackgroundResource(ResourceUtils.getDrawableId(mActivity,"jd_btn_bottom_left_radius_bj"));
                zhText.setBackgroundResource(ResourceUtils.getDrawableId(mActivity, "jd_btn_shape"));
                phoneText.setBackgroundResource(ResourceUtils.getDrawableId(mActivity, "jd_btn_bottom_right_radius_bj"));
                initZHLayout();
                break;
            // Redraws the phone form. This is also how the captcha view returns to the phone form
            // after a correct picture code, because imgCodeLayout is hidden here.
            case PHONE_LOGIN_VIEW:
                phoneLayout.setVisibility(View.VISIBLE);
                ksLayout.setVisibility(View.GONE);
                zhLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                lineLeft.setVisibility(View.VISIBLE);
                lineright.setVisibility(View.GONE);
                imgCodeLayout.setVisibility(View.GONE);
                loginTitle.setText(phoneStr);
                btnLogin.setText(phoneStr);
                ksText.setBackgroundResource(ResourceUtils.getDrawableId(mActivity,"jd_btn_bottom_left_radius_bj"));
                zhText.setBackgroundResource(ResourceUtils.getDrawableId(mActivity,"jd_btn_shape_bj"));
                phoneText.setBackgroundResource(ResourceUtils.getDrawableId(mActivity,"jd_btn_bottom_right_radius"));
                initPhoneLayout();
                break;
        }
    }

    /**
     * 初始化快速登录的布局
     */
    private void initKSLayout(){
        // Runs only the first time: ksUserName stays non-null afterwards, so later tab switches
        // keep the same random account and do not fetch a new one.
        if (ksUserName == null){
            ksUserName = findViewById(ResourceUtils.getId(this,"jd_tv_ks_username"));
            ksPassword = findViewById(ResourceUtils.getId(this,"jd_tv_ks_password"));
            // Fills both fields asynchronously with the random account from LoginManager. Until
            // that returns, ksLogin would read whatever text the XML gives.
            LoginManager.getInstance().getRandomAccount(this, new LoginManager.UserLoginCallBack<Bundle>() {
                @Override
                public void onRequestComplete(Bundle bundle) {
                    ksUserName.setText(bundle.getString("username"));
                    ksPassword.setText(bundle.getString("password"));
                }
            });
        }
    }

    /**
     * 初始化账号登录的布局
     */
    private void initZHLayout(){
        //获取usernam控件
        zhUserName = findViewById(ResourceUtils.getId(this,"jd_et_zh_username"));
        zhPassword = findViewById(ResourceUtils.getId(this,"jd_et_zh_password"));
        // Prefills the fields with the username and password stored in SPUtils under those keys.
        String username = SPUtils.getInstance(mActivity).getString("username");
        String password = SPUtils.getInstance(mActivity).getString("password");
        zhUserName.setText(username);
        zhPassword.setText(password);
    }

    /**
     * 初始化手机登录的布局
     */
    private void initPhoneLayout(){
        //控件
        etPhone = findViewById(ResourceUtils.getId(this,"jd_et_phone"));
        // Restores the number msgCodeOnClick saved, so it survives redraws and later launches. An
        // empty stored value leaves the field unchanged.
        String phone = SPUtils.getInstance(mActivity).getString("phone");
        if (!phone.equals("")){
            etPhone.setText(phone);
        }
        etPhoneCode = findViewById(ResourceUtils.getId(this,"jd_et_phone_code"));
        btnMsgCode = findViewById(ResourceUtils.getId(this,"jd_btn_phone_m"));
        btnMsgCode.setOnClickListener(msgCodeOnClick);
    }

    /**
     * 获取短信验证码点击事件
     */
    View.OnClickListener msgCodeOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends an SMS code request for the typed number and reacts to the server's code: 1
            // means sent, 11004 means a picture captcha is needed first, anything else is shown as
            // an error.
            String phone = etPhone.getText().toString().trim();

            // Saved before validation, so an empty or malformed number is stored too and shown
            // again by initPhoneLayout.
            SPUtils.getInstance(mActivity).put("phone", phone);
            if (TextUtils.isEmpty(phone)) {
                T.showShort(mActivity, "请输入手机号！");
            } else if(!RegexUtils.isPhone(phone)){
                T.showShort(mActivity,"手机格式有误！");
            }
            else {
                // Locks the number while the request runs. The failure paths unlock it with
                // setFocusableInTouchMode(true).
                etPhone.setFocusable(false);
                String url = "http://api.gamesdk.example/index.php?r=user/getphonekey&phone=" + phone;//获取登录短信验证码
                HttpUtils.doGetAsyn(mActivity,url, new HttpUtils.CallBack() {
                    @Override
                    public void onRequestComplete(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            // Success stores the key the code check needs and starts the 30-second
                            // countdown that blocks resending.
                            if (code == 1){
                                msgActionKey = jsonObject.getJSONObject("result").getInt("msg_action_key");
                                Toast.makeText(mActivity,message,Toast.LENGTH_SHORT).show();
                                btnMsgCode.setFocusableInTouchMode(false);
                                btnTimer();
                            }else if (code == 11004){
                               //弹出验证码界面
                                imgCodeLayout.setVisibility(View.VISIBLE);
                                // Switches to captcha mode by hand, because initView has no
                                // PHONE_IMG_VIEW case. From here the login button routes to
                                // checkImgCode.
                                phoneLayout.setVisibility(View.GONE);
                                view_type = PHONE_IMG_VIEW;
                                initImgCode();
                            }else {
                                // Shows the server's message and unlocks the number field for
                                // correction.
                                T.showShort(mActivity,message);
                                etPhone.setFocusableInTouchMode(true);
                            }
                        } catch (Exception e) {
                            //请求失败（result 为 null）或返回格式不对
                            e.printStackTrace();
                            // Also reached when the reply is not JSON or lacks code, message or
                            // result.msg_action_key.
                            T.showShort(mActivity,"获取验证码失败");
                            etPhone.setFocusableInTouchMode(true);
                        }
                    }
                });

            }
        }
    };

    /**
     * 手机登录第二步
     */
    private void checkPhoneCode(){
        // Sends the SMS code with msgActionKey, the phone number and the app ids, and branches on
        // the reply: 1 starts registration of a new account for this phone, 2 logs in with the
        // returned token, anything else shows the message and restores the form.
        String msgCode = etPhoneCode.getText().toString().trim();//短信验证码
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(msgCode)){
            T.showShort(mActivity,"请输入短信验证码！");
        }else {
            // The form stays hidden until a failure path calls initView or the login finishes.
            loadingLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.GONE);
            // The map is turned into a query string by HttpUtils.paramsConvertUrl and appended to
            // the route, so the values travel in the URL.
            Map<String,Object> params = new HashMap<>();
            params.put("code",msgCode);
            params.put("msg_action_key",msgActionKey);
            params.put("phone",phone);
            // Passed as the string "true", not a boolean.
            params.put("auto_login","true");
            params.put("package_id",package_id);
            params.put("game_id",game_id);
            String url = "http://api.gamesdk.example/index.php?r=user/checkphonekey"+ HttpUtils.paramsConvertUrl(params);
            HttpUtils.doGetAsyn(mActivity, url, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String message = json.getString("message");
                        if (json.getInt("code") == 1){
                            getUserInfo();//获取随机账号密码使用手机注册快速用户
                        }else if (json.getInt("code") == 2){
                            String access_token = json.getJSONObject("result").getString("access_token");
                            LoginManager.getInstance().loginByToken(JDLoginActivity.this,access_token,true,callBackListener);
                        }
                        else {
                            // Re-enables the number field and the SMS button before redrawing the
                            // phone form.
                            T.showShort(mActivity,message);
                            etPhone.setFocusable(true);
                            etPhone.requestFocus();
                            btnMsgCode.setFocusableInTouchMode(true);
                           initView();
                        }
                    } catch (Exception e) {
                        //请求失败（result 为 null）或返回格式不对
                        e.printStackTrace();
                        T.showShort(mActivity,"登录失败");
                        initView();
                    }
                }
            });

        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(){
        // First link of the new-phone chain: fetches a random username and password, then passes
        // them to phoneRegister. Any failure redraws the form with a toast.
        Map<String,Object> params = new HashMap<>();
        params.put("package_id",package_id);
        params.put("game_id",game_id);
        String url = "https://api.gamesdk.example/index.php?r=user/rand"+ HttpUtils.paramsConvertUrl(params);
        HttpUtils.doGetAsyn(mActivity, url, new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String username = json.getJSONObject("result").getString("username");
                    String password = json.getJSONObject("result").getString("password");
                    // The credentials are final parameters so the nested callback in phoneRegister
                    // can reuse them for the login.
                    phoneRegister(username,password);
                } catch (Exception e) {
                    //请求失败（result 为 null）或返回格式不对
                    e.printStackTrace();
                    T.showShort(mActivity,"登录失败");
                    initView();
                }
            }
        });
    }

    /**
     * Registers the random account bound to the phone number, sending device identifiers along,
     * then logs in with the same username and password. Only the login result reaches the
     * listener; a failed registration shows the server message.
     */
    private void phoneRegister(final String username, final String password){
        String phone = etPhone.getText().toString().trim();
        Map<String,Object> params = new HashMap<>();
        params.put("username",username);
        params.put("password",password);
        params.put("phone",phone);
        params.put("package_id",package_id);
        params.put("game_id",game_id);
        // Device identifiers: IMEI from ContextUtils, and OAID and device id from JDTrack.
        params.put("imei",ContextUtils.getIMEI(mActivity));
        params.put("oaid", JDTrack.getOAID());
        params.put("xwDeviceId",JDTrack.getDeviceId(mActivity));
        String url = "https://api.gamesdk.example/index.php?r=user/quickRegister"+HttpUtils.paramsConvertUrl(params);
        HttpUtils.doGetAsyn(mActivity, url, new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 1){
                        // The listener gets the bundle whatever its code is; unlike the account
                        // tab, nothing here checks for 1000.
                        LoginManager.getInstance().loginByPasswordCallback(JDLoginActivity.this, username, password, new LoginManager.UserLoginCallBack<Bundle>() {
                            @Override
                            public void onRequestComplete(Bundle bundle) {
                                callBackListener.onSuccess(bundle);
                            }
                        });
                    }else{
                        // Redraws first so the phone form is back before the message appears.
                        initView();
                        T.showShort(mActivity,message);
                    }
                } catch (Exception e) {
                    //请求失败（result 为 null）或返回格式不对
                    e.printStackTrace();
                    initView();
                    T.showShort(mActivity,"登录失败");
                }
            }
        });
    }

    /**
     * 校验图片验证码
     */
    private void checkImgCode(){
        // Sends the typed picture code with the phone number and the actionKey of the image on
        // screen. On success the server returns the SMS key, and the view goes back to the phone
        // form with the countdown running.
        String imgCode = etImgCode.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(imgCode)){
            T.showShort(mActivity,"请输入验证码！");
        }else{
            // Values are concatenated into the query without encoding, so a code containing & or
            // spaces would change the query.
            String url = "http://api.gamesdk.example/index.php?r=user/phonekey&phone="+phone+"&code="+imgCode+"&action_key="+actionKey;// action_key：需要与获取图片验证码时用的 key 一致
            HttpUtils.doGetAsyn(mActivity, url, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        if (code == 1){
                            msgActionKey = jsonObject.getJSONObject("result").getInt("msg_action_key");
                            // Setting the mode before initView makes the login button route to
                            // checkPhoneCode again.
                            view_type = PHONE_LOGIN_VIEW;
                            initView();
                            btnTimer();
                            Toast.makeText(mActivity,message, Toast.LENGTH_SHORT).show();
                        }else{
                            // A wrong code keeps the same image. The user taps refresh to get a
                            // new one, which also replaces actionKey.
                            T.showShort(mActivity,"验证码错误！");
                        }
                    } catch (Exception e) {
                        // A failed request or unreadable reply is only logged; the user sees no
                        // message.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 快速登录
     */
    public void ksLogin(){
        // The screenshot is taken before ksLayout is hidden, so the saved image shows the
        // generated username and password on screen.
        saveImageToGallery(this,convertViewToBitmap(getWindow().getDecorView()));
        loadingLayout.setVisibility(View.VISIBLE);
        ksLayout.setVisibility(View.GONE);
        // Reads the values initKSLayout placed from the random-account request.
        final String username_ks = ksUserName.getText().toString().trim();
        final String password_ks = ksPassword.getText().toString().trim();
        // Two steps: registerAccount must report true before the password login is tried. If it
        // reports false, the form is simply redrawn.
        LoginManager.getInstance().registerAccount(this, username_ks, password_ks, new LoginManager.UserLoginCallBack<Boolean>() {
                    @Override
                    public void onRequestComplete(Boolean registered) {
                        if (registered){
                            LoginManager.getInstance().loginByPasswordCallback(JDLoginActivity.this, username_ks, password_ks, new LoginManager.UserLoginCallBack<Bundle>() {
                                @Override
                                public void onRequestComplete(Bundle bundle) {
                                    if (bundle.getInt("code") == 1000){
                                        callBackListener.onSuccess(bundle);
                                    }else{
                                        callBackListener.onSuccess(bundle);
                                        initView();
                                    }
                                }
                            });
                        }else{
                            initView();
                        }
                    }
                });
    }

    /**
     * 初始化图中验证码界面
     */
    private void initImgCode(){
        // Reuses the shared title and button, so the button reads "提交" until initView resets it.
        loginTitle.setText("输入图中验证码");
        btnLogin.setText("提交");
        // Attaches the refresh listener each time this view opens; setOnClickListener replaces the
        // previous one.
        imgRefresh = findViewById(ResourceUtils.getId(this,"jd_layout_getCode"));
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestImgCode();
            }
        });
        imgCode = findViewById(ResourceUtils.getId(this,"jd_img_code"));
        etImgCode = findViewById(ResourceUtils.getId(this,"jd_et_img_code"));
        requestImgCode();
    }

    /**
     * 请求图片验证码
     */
    private void requestImgCode(){
        // Builds a new action key and loads its image. Example: a timestamp of 1234567890123 and
        // randNum 7 give the key "12345678901237".
        if (random == null){
            random = new Random();
        }
        String timeStamp = String.valueOf(DateUtils.getCurTimeLong());
        // nextInt(99) gives 0 to 98, appended with no separator or padding, so the key is one or
        // two digits longer than the timestamp.
        int randNum = random.nextInt(99);
        actionKey = timeStamp+randNum;
        String url = "http://api.gamesdk.example/index.php?r=user/gemkeys&action_key="+actionKey;
        // Glide fetches the image straight from the URL carrying the key. The server ties the
        // picture to that key, which checkImgCode sends back.
        Glide.with(mActivity).load(url).fitCenter().into(imgCode);

    }

    /**
     * 短信倒计时
     */
    private void btnTimer(){
        // Blocks taps on the SMS button for the whole countdown; onFinish re-enables it.
        btnMsgCode.setClickable(false);
        // Runs for 30,000 ms with a tick every 1,000 ms.
        timer = new CountDownTimer(30000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 29,998 ms remaining shows as "29s".
                btnMsgCode.setText(millisUntilFinished/1000+"s");
            }

            @Override
            public void onFinish() {
                // Resets the label and clickability, then drops the reference so the finished
                // timer can be collected.
                btnMsgCode.setText("验证码");
                btnMsgCode.setClickable(true);
                timer.cancel();
                timer = null;
            }
        };
        timer.start();
    }


    /**
     * 截屏
     */
    public static Bitmap convertViewToBitmap(View view){
        // Measuring with UNSPECIFIED lets the view report its natural size with no parent limits.
        // The layout call then places it at the origin with that size so the drawing cache can
        // render it.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // Renders the view into its drawing cache; the bitmap returned is that cache.
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 保存为图库图片
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        //设置保存路径
        File appDir = new File(Environment.getExternalStorageDirectory(), "Boohee");
        // mkdir makes only this one folder directly under the external storage root, and its
        // result is not checked.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The millisecond timestamp keeps names unique per call, e.g. "gamesdk1234567890123.jpg".
        String fileName = "gamesdk" + System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            // JPEG at quality 100. If the file cannot be opened or written, the method returns
            // before registering the image or showing the toast.
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Also inserts a copy into the MediaStore images table. A failure here is only logged and
        // the method goes on.
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the written file so gallery apps list it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        // Shown whenever the file write succeeded, even if the MediaStore insert failed.
        ToastUtils.showToast(context, "账号密码已截图到相册，如果忘记密码请在相册查看！");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Storage is the only request code handled.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            //读写SD卡权限
            case GET_STORAGE_PERMISSION:
                // Continues the quick login that was paused for the permission prompt, whatever
                // grantResults contains; if writing fails, saveImageToGallery logs it and returns.
                ksLogin();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default back handling, which finishes the activity.
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Reports every key release as not handled, without passing it to the default handling.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the Back key gets the default handling; every other key press is reported as not
        // handled.
        return keyCode == KeyEvent.KEYCODE_BACK ? super.onKeyDown(keyCode, event) : false;
    }
}
