/*
 * Drives payment and role reporting through the public API. Each pay call opens the pay page, and
 * its completion button turns the order's state into one listener outcome recorded in payResults.
 * A pay call made before real-name binding opens the binding screen instead, which bindRealName
 * fills in. Role submissions are checked both in saved preferences and in the server helper's
 * stored reports.
 */
package com.jallafen.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.jallafen.example.AndroidHost;
import com.jallafen.gamesdk.api.JDSDKAPI;
import com.jallafen.gamesdk.bean.params.GameRoleParams;
import com.jallafen.gamesdk.bean.params.PayParams;
import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.jd.activity.JDBindingIDActivity;
import com.jallafen.gamesdk.jd.activity.JDPayActivity;
import com.jallafen.gamesdk.listener.PurchaseCallBackListener;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs 11 and 12: pay and role reports. */
public class PayAndRoleTest extends SdkTestBase {

    /**
     * Pay outcomes as strings: success, cancel, or code plus message for a failure.
     */
    private final List<String> payResults = new ArrayList<>();

    private JDPayActivity pay(String gameOrder) {
        startPay(gameOrder);
        return AndroidHost.launchNext(JDPayActivity.class);
    }

    /**
     * Starts a payment whose fields are fixed apart from the game order id.
     */
    private void startPay(String gameOrder) {
        PayParams params = new PayParams();
        params.setProductName("60元宝");
        params.setProductDesc("元宝 x60");
        params.setMoney(600);
        params.setRoleName("剑客");
        params.setServerName("三区");
        params.setNotifyUrl("http://game.example/notify");
        params.setExtension("ext-1");
        params.setGorder(gameOrder);
        JDSDKAPI.getInstance().pay(game, params, new PurchaseCallBackListener() {
            @Override
            public void onSuccess() {
                payResults.add("success");
            }

            @Override
            public void onFailure(int code, String msg) {
                payResults.add(code + " " + msg);
            }

            @Override
            public void onCancel() {
                payResults.add("cancel");
            }
        });
    }

    /**
     * Taps the completion button, waits for a new outcome and requires the page to finish, then
     * returns the first outcome recorded after the tap.
     */
    private String complete(JDPayActivity page) {
        int before = payResults.size();
        view(page, "jd_tv_complete").performClick();
        AndroidHost.waitFor("pay result", () -> payResults.size() > before);
        assertTrue(page.isFinishing());
        return payResults.get(before);
    }

    /** Binds a real name on the binding screen the SDK opened. */
    private void bindRealName() {
        JDBindingIDActivity binding = AndroidHost.launchNext(JDBindingIDActivity.class);
        this.<EditText>view(binding, "jd_et_name_text").setText("张三");
        // An 18-character ID; the binding test shows that a 17-character one is refused.
        this.<EditText>view(binding, "jd_et_id_text").setText("110105194912310021");
        view(binding, "jd_btn_submit").performClick();
        AndroidHost.waitFor("binding", binding::isFinishing);
    }

    @Test
    public void unpaidOrderIsACancelAndAPaidOneASuccessWithReports() throws Exception {
        initSdk();
        quickLogin();
        bindRealName();
        JDPayActivity page = pay("g-1");
        WebView webView = view(page, "jd_wv_pay");
        String session = shadowOf(webView).getLastLoadedUrl();
        // The pay page intercepts the app-scheme pay link, returns true, and toasts that the app
        // is not installed.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        assertEquals("手机未安装微信", ShadowToast.getTextOfLatestToast());
        String orderNo = page.getIntent().getStringExtra("order");
        // The page loads a session URL ending in this order's number, which the intent carries as
        // the order extra.
        assertTrue(session.endsWith("order_no=" + orderNo));
        AndroidHost.waitFor("order report", () -> deviceEvents("startpay").size() == 1);
        JSONObject order = deviceEvents("startpay").get(0).optJSONObject("other_params");
        // The 600 passed to setMoney is reported as "6.0", together with the same order number.
        assertEquals("6.0", order.optString("amount"));
        assertEquals(orderNo, order.optString("ordernum"));
        // Completing without paying counts as a cancel.
        assertEquals("cancel", complete(page));

        page = pay("g-2");
        String paidOrder = page.getIntent().getStringExtra("order");
        // Calling the confirm address for the second order marks it paid, so completing the page
        // now yields success and one payment report for that order.
        try (InputStream in = new URL(session.replace("pay/page", "pay/confirm").replace(orderNo, paidOrder)).openStream()) {
            in.readAllBytes();
        }
        assertEquals("success", complete(page));
        AndroidHost.waitFor("payment report", () -> deviceEvents("payment").size() == 1);
        assertEquals(paidOrder, deviceEvents("payment").get(0).optJSONObject("other_params").optString("ordernum"));
    }

    @Test
    public void payWithoutRealNameOpensBindingAndAFailedCheckIsAFailure() {
        initSdk();
        quickLogin();
        clearStartedActivities();
        PayParams params = new PayParams();
        params.setMoney(100);
        // A pay call without a real name opens the binding screen; the listener here is null, and
        // bindRealName then completes the binding.
        JDSDKAPI.getInstance().pay(game, params, null);
        bindRealName();
        JDPayActivity page = pay("g-3");
        // Replacing the saved access token before completion makes the result check fail with
        // 1008.
        SPUtils.getInstance(game).put("access_token", "someone-else");
        assertEquals("1008 支付失败", complete(page));
    }

    @Test
    public void orderCreationWithoutAReplyOrWithABrokenOneIsAFailure() throws Exception {
        initSdk();
        quickLogin();
        bindRealName();
        // No reply and a non-JSON body both end order creation with 1008. The count is read fresh
        // in each round, so each failure is awaited separately.
        for (String reply : new String[]{null, "<html>502 Bad Gateway</html>"}) {
            int before = payResults.size();
            try (AutoCloseable broken = serverReplies(reply)) {
                startPay("g-4");
                AndroidHost.waitFor("pay failure", () -> payResults.size() > before);
            }
        }
        assertEquals(List.of("1008 创建订单失败", "1008 创建订单失败"), payResults);
    }

    @Test
    public void roleReportsAreStoredAndSentSigned() {
        initSdk();
        quickLogin();
        GameRoleParams role = new GameRoleParams();
        role.setReportId(1011);
        role.setRoleId("r-7");
        role.setRoleName("剑客 一号&二");
        // A name with a space and an ampersand is stored and reported unchanged.
        role.setRoleLevel("9");
        role.setServerId("3");
        role.setServerName("三区");
        JDSDKAPI.getInstance().submitRoleInfo(game, role);
        assertEquals("剑客 一号&二", SPUtils.getInstance(game).getString("roleName"));
        // Waits until the latest stored report is this role, since the store may already hold
        // earlier entries.
        AndroidHost.waitFor("role report", () -> server.roles().size() > 0
                && "r-7".equals(server.roles().get(server.roles().size() - 1).get("player_id")));
        Map<String, String> stored = server.roles().get(server.roles().size() - 1);
        assertEquals("login", stored.get("route"));
        assertEquals("剑客 一号&二", stored.get("player_name"));

        // Report id 1011 is stored with route login and 1012 with route levelup, and the new level
        // is saved locally right away.
        role.setReportId(1012);
        role.setRoleLevel("10");
        JDSDKAPI.getInstance().submitRoleInfo(game, role);
        assertEquals("10", SPUtils.getInstance(game).getString("roleLevel"));
        AndroidHost.waitFor("level-up report", () -> "levelup".equals(server.roles().get(server.roles().size() - 1).get("route")));
        assertEquals("10", server.roles().get(server.roles().size() - 1).get("player_level"));
    }
}
