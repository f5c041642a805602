/*
 * Shows a payment page in a WebView and reports the outcome through a static callback. onCreate
 * reads the page address and the order number from the launching Intent and loads the page. It
 * sends any link that is not http or https to another app through ACTION_VIEW. The caller must
 * register the callback with setCallBackListener before the user taps the complete button. The
 * click handler asks the server for the order status, calls that callback with 1007, 1008 or 1009,
 * and then finishes the activity.
 */
package com.jallafen.gamesdk.jd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.net.HttpUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ParameterUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ResourceUtils;
import com.jallafen.gamesdk.common.utils_ui.ToastUtils;
import com.jallafen.gamesdk.jd.account.PayManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the loaded page, a spinner shown while the order check runs, and the button that starts
 * that check.
 */
public class JDPayActivity extends Activity {
    private WebView wvPay;
    private ProgressBar pbPayLoading;
    private TextView tvComplete;

    /**
     * session is the URL loaded into the WebView and order is the order number sent to the status
     * check; both come from Intent extras and are null when the extra is absent.
     */
    private String session;
    private String order;
    /**
     * Static, so it is shared by every instance and outlives any one activity; it is set only by
     * setCallBackListener and read only in the click handler.
     */
    private static PayManager.PayCallback mPayCallBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this,"jd_pay_activity_layout"));
        pbPayLoading = findViewById(ResourceUtils.getId(this,"jd_pb_pay_loading"));
        // Stays hidden until the user asks for the order status.
        pbPayLoading.setVisibility(View.GONE);
        wvPay = findViewById(ResourceUtils.getId(this,"jd_wv_pay"));
        tvComplete = findViewById(ResourceUtils.getId(this,"jd_tv_complete"));
        tvComplete.setOnClickListener(onClickListener);

        session = getIntent().getStringExtra("session");
        order = getIntent().getStringExtra("order");
        WebSettings settings = wvPay.getSettings();
        // Scripts, pop-up windows, DOM storage and file access are all turned on for the payment
        // page.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        // Returning false lets the WebView load http and https links itself; returning true stops
        // navigation, so any other scheme is either opened by another app or dropped with a toast.
        wvPay.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //非 http(s) 链接交给外部应用处理
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    // For weixin: links the installed-package check runs first, so a missing app
                    // gives its own toast instead of the generic one.
                    if (url.startsWith("weixin:") && !isWeixinAvailable(JDPayActivity.this)) {
                        ToastUtils.showToast(JDPayActivity.this,"手机未安装微信");
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.showToast(JDPayActivity.this,"手机未安装支付所需的应用");
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        wvPay.loadUrl(session);
    }
    /**
     * 点击按钮,检测状态
     */
    View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Shows the spinner, then builds a GET query from the order number, the cached
            // access_token and the game and channel ids read from manifest meta-data, and sends it
            // asynchronously.
            pbPayLoading.setVisibility(View.VISIBLE);
            String access_token = SPUtils.getInstance(JDPayActivity.this).getString("access_token");
            String game_id   = ParameterUtils.getMetaData(JDPayActivity.this,"JDAppId");
            String package_id = ParameterUtils.getMetaData(JDPayActivity.this,"JDChannelId");
            Map<String,Object> params = new HashMap<>();
            params.put("order_no",order);
            params.put("access_token",access_token);
            params.put("game_id",game_id);
            params.put("package_id",package_id);
            String url = "https://api.gamesdk.example/index.php?r=order/check" + HttpUtils.paramsConvertUrl(params);
            // The callback maps server code 0 to cancel (1009), 1 to success (1007) and any other
            // code to failure (1008); for example {"code":1} gives a success toast and
            // onResult(1007, ...) before finish.
            HttpUtils.doGetAsyn(JDPayActivity.this, url, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    // A null or empty response keeps the activity open and hides the spinner, so
                    // the user can tap again.
                    if (result!=null && !result.equals("")){
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.getInt("code") == 0){
                                ToastUtils.showToast(JDPayActivity.this,"取消支付");
                                mPayCallBack.onResult(1009, "取消支付");
                            }else if (json.getInt("code") == 1){
                                ToastUtils.showToast(JDPayActivity.this,"支付成功");
                                mPayCallBack.onResult(1007, "支付成功");
                            }else {
                                ToastUtils.showToast(JDPayActivity.this,"支付失败,请重试！");
                                mPayCallBack.onResult(1008, "支付失败");
                            }
                            JDPayActivity.this.finish();
                        }catch (Exception e){
                            e.printStackTrace();
                            mPayCallBack.onResult(1008, "支付失败");
                            JDPayActivity.this.finish();
                        }
                    }else {
                        pbPayLoading.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    //返回按键被点击时
    @Override
    public void onBackPressed() {
        // Default back handling finishes the activity without calling the pay callback.
        super.onBackPressed();
    }


    //按键回调
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //返回true表示处理了按键,不希望Activity继续处理
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key reaches the default handling; every other key is reported as unhandled
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    //设置支付结果回调
    public static void setCallBackListener(PayManager.PayCallback payCallBack) {
        // Replaces any earlier callback; because the field is static, one listener serves every
        // instance of this screen.
        mPayCallBack = payCallBack;
    }

    /**
     * 判断用户是否安装微信客户端
     */
    public static boolean isWeixinAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Lists the installed packages with flags 0 and scans them for one package name; a null
        // list yields false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
