/*
 * Shows a web page inside the game, chosen by the "action" intent extra. ServiceUrlBuilder builds
 * the page URL asynchronously and passes it back through floatCallback, and the WebView then loads
 * it. Link clicks are routed one of three ways: "mqqwpa" links go to an external app, links
 * containing "tel:" open the dialer after the CALL_PHONE permission is checked, and everything
 * else loads in the same WebView. The pending phone URL is kept in the tel field so the dial can
 * happen after the asynchronous permission result comes back. The progress bar follows page
 * loading and hides once loading completes.
 */
package com.jallafen.gamesdk.jd.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ResourceUtils;
import com.jallafen.gamesdk.jd.account.ServiceUrlBuilder;

public class JDFloatBallActivity extends Activity {
    private final String TAG = this.getClass().getSimpleName();
    private ImageView ivBack;
    private WebView mWebView;
    private ProgressBar mPageLoadingProgressBar = null;
    /**
     * Taken from the launching intent and passed to ServiceUrlBuilder to pick the page. It is null
     * if the extra was not supplied.
     */
    private String action = "";
    View.OnClickListener OnBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "jd_float_ball_activity"));
        action = getIntent().getStringExtra("action");
        mWebView = findViewById(ResourceUtils.getId(this, "jd_wv_task"));
        ivBack = findViewById(ResourceUtils.getId(this, "jd_iv_back_to_game"));
        ivBack.setOnClickListener(OnBackListener);

        mPageLoadingProgressBar = findViewById(ResourceUtils.getId(this, "jd_progressBar"));
        // The maximum is set to 100 to match the 0–100 scale that onProgressChanged reports.
        mPageLoadingProgressBar.setMax(100);
        mPageLoadingProgressBar.setProgressDrawable(this.getResources().getDrawable(ResourceUtils.getDrawableId(this, "jd_color_progressbar")));
        initGameBenefitsWebView();
    }


    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
        // JavaScript is switched on here rather than in initGameBenefitsWebView. onResume runs
        // after onCreate, so the setting is in place when the activity becomes visible.
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
        mWebView.getSettings().setLightTouchEnabled(false);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are released while the
        // activity still exists.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    private void initGameBenefitsWebView() {
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setAllowFileAccess(true);

        // 设置支持多窗口
        mWebView.getSettings().setSupportMultipleWindows(true);
        // 设置支持 dom存储
        mWebView.getSettings().setDomStorageEnabled(true);
        // 设置使用宽视口并按概览模式加载页面
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                LogUtils.d(TAG, "悬浮窗：" + url);
                // "mqqwpa" links are handed to the system as ACTION_VIEW, and a toast is shown if
                // no app can open them. Any URL containing "tel:" is saved and goes through the
                // permission check. All other URLs load in this same WebView.
                if (url.startsWith("mqqwpa")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(JDFloatBallActivity.this, "手机未安装QQ", Toast.LENGTH_SHORT).show();
                    }
                } else if (url.contains("tel:")) {
                    tel = url;
                    requestPermission();
                } else {
                    webView.loadUrl(url);
                }
                // Always returns true, so the WebView never handles a navigation itself; every URL
                // passes through the routing above.
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it again and sets its progress,
                // so the bar reappears for each new page load.
                if (newProgress == 100) {
                    mPageLoadingProgressBar.setVisibility(View.GONE);
                } else {
                    if (mPageLoadingProgressBar.getVisibility() == View.GONE)
                        mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                    mPageLoadingProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(webView, newProgress);
            }
        });

        // The URL arrives later through the callback, so the page starts loading only when
        // ServiceUrlBuilder calls Complete.
        ServiceUrlBuilder.getInstance().buildServiceUrl(this, action, new floatCallback() {
            @Override
            public void Complete(String url) {
                mWebView.loadUrl(url);
            }
        });
    }


    /*拨打电话*/
    private String tel = "0";

    private void requestPermission() {
        // Runtime permissions exist only from API 23 on. If CALL_PHONE is not yet granted, the
        // request is made with code 10172 and the method returns; the dial then happens in
        // onRequestPermissionsResult. Earlier versions dial straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int REQUEST_CODE_CONTACT = 10172;
            String[] permissions = {Manifest.permission.CALL_PHONE};
            //验证是否许可权限
            for (String str : permissions) {
                if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                    //申请权限
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CONTACT);
                    return;
                } else {
                    //说明权限已经申请成功

                    callPhone();
                }
            }
        } else {
            callPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 10172 is handled here, and callPhone runs only when the first result is
        // granted; other codes go to super.
        switch (requestCode) {
            case 10172:
                //判断是否已授予权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    callPhone();
                } else {
                    Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void callPhone() {
        Uri telUri = Uri.parse(tel);
        if ("tel".equalsIgnoreCase(telUri.getScheme())) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(telUri);
            startActivity(intent);
        }
    }

    /**
     * ServiceUrlBuilder calls Complete with the finished page URL, which is then loaded into the
     * WebView.
     */
    public interface floatCallback {
        void Complete(String url);
    }
}
