/*
 * Screen for real-name certification of the current account, opened by the order flow when the
 * server asks for binding. It shows the stored username and reads a name and an ID number. On
 * submit it checks the input locally, then sends the values with the access token as an
 * asynchronous GET. A server code of 1 closes the screen; any other code shows the server's
 * message and leaves the form open. Key handling lets only the back key reach the framework.
 */
package com.jallafen.gamesdk.jd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.net.HttpUtils;
import com.jallafen.gamesdk.common.utils_base.utils.RegexUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ResourceUtils;
import com.jallafen.gamesdk.common.utils_base.utils.T;
import com.jallafen.gamesdk.common.utils_ui.ToastUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JDBindingIDActivity extends Activity {

    /**
     * Holds this activity for closeClickListener; it is set in onCreate before that listener is
     * attached.
     */
    private Activity activity;
    private ImageView imgClose;
    private EditText etName;
    private EditText etID;
    private TextView tvAccount;
    private Button btnSubmit;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "jd_binding_id_activity_layout"));
        activity = this;
        // Shows which account will be certified; a missing value is simply joined into the label
        // text.
        String account = SPUtils.getInstance(this).getString("username");
        imgClose = findViewById(ResourceUtils.getId(this, "jd_img_binding_close"));
        imgClose.setOnClickListener(closeClickListener);
        etName = findViewById(ResourceUtils.getId(this,"jd_et_name_text"));
        etID = findViewById(ResourceUtils.getId(this,"jd_et_id_text"));
        tvAccount = findViewById(ResourceUtils.getId(this,"jd_tv_account_text"));
        tvAccount.setText("当前认证账号：" + account);
        btnSubmit = findViewById(ResourceUtils.getId(this,"jd_btn_submit"));
        btnSubmit.setOnClickListener(submitClickListener);
    }

    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.finish();
        }
    };

    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the name is trimmed. Spaces around the ID number remain, so RegexUtils.isCard
            // judges the raw text.
            String name = etName.getText().toString().trim();
            String card = etID.getText().toString();
            // isInputInvalid returns true for bad input, so the request is sent only when it
            // returns false.
            if (!isInputInvalid(name, card)) {
                String access_token = SPUtils.getInstance(JDBindingIDActivity.this).getString("access_token");
                Map<String, Object> params = new HashMap<>();
                try {
                    params.put("realname",URLEncoder.encode(name,"utf-8"));
                    params.put("idnumber",URLEncoder.encode(card,"utf-8"));
                    params.put("access_token", URLEncoder.encode(access_token, "utf-8"));
                }catch (Exception e) {
                    e.printStackTrace();
                }
                String url = "http://api.sdkserver.example/index.php?r=user/realcertification" + HttpUtils.paramsConvertUrl(params);
                HttpUtils.doGetAsyn(JDBindingIDActivity.this, url, new HttpUtils.CallBack() {
                    @Override
                    public void onRequestComplete(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // On code 1 the screen closes; the order that triggered this screen is
                            // not retried here.
                            if(json.getInt("code") == 1){
                                ToastUtils.showToast(JDBindingIDActivity.this,"绑定成功");
                                JDBindingIDActivity.this.finish();
                            }else {
                                ToastUtils.showToast(JDBindingIDActivity.this,json.getString("message"));
                            }

                        } catch (Exception e) {
                            //请求失败（result 为 null）或返回格式不对
                            e.printStackTrace();
                            ToastUtils.showToast(JDBindingIDActivity.this,"绑定失败");
                        }
                    }
                });
            }
        }
    };

    /**
     * 输入框内容校验，内容不合法时返回 true
     */
    private boolean isInputInvalid(String name, String card) {
        // The checks run in a fixed order and stop at the first problem, so only one message is
        // shown. For example, an empty name with an empty ID only prompts for the name.
        boolean flag = true;
        if (name.length() == 0) {
            T.showShort(this, "请输入姓名！");
        } else if (card.length() == 0) {
            T.showShort(this, "请输入身份证号！");
        } else if (!RegexUtils.isCard(card)) {
            T.showShort(this, "身份证格式有误！");
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up is reported as not handled, so this activity does no key-up processing of
        // its own.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only BACK goes to the default handling, which finishes the screen. Every other key-down
        // returns false without reaching super.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
