/*
 * Exercises the account-side features through JDSDKAPI after init and a quick login: real-name
 * binding, switching account, logout, the float tab and its expanded window, exit, and the
 * customer-service page. Each test reads outcomes from the account events, from the window-level
 * views found by floatView, and from saved preferences. It also checks the server helper's records
 * and the activities launched in order. clearStartedActivities runs before any flow whose screens
 * are fetched later with launchNext.
 */
package com.jallafen.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jallafen.example.AndroidHost;
import com.jallafen.gamesdk.api.JDSDKAPI;
import com.jallafen.gamesdk.bean.params.GameRoleParams;
import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ResourceUtils;
import com.jallafen.gamesdk.jd.activity.JDBindingIDActivity;
import com.jallafen.gamesdk.jd.activity.JDFloatBallActivity;
import com.jallafen.gamesdk.jd.activity.JDLoginActivity;
import com.jallafen.gamesdk.jd.widget.GameFloatWindowBigView;
import com.jallafen.gamesdk.jd.widget.GameFloatWindowHideView;
import com.jallafen.gamesdk.jd.widget.GameFloatWindowMgr;
import com.jallafen.gamesdk.listener.ExitCallBackLister;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 8, 9, 10, 14, 15, 16: real-name binding, switch account, logout, customer service, float window, exit. */
public class AccountTest extends SdkTestBase {

    /**
     * Scans the window-level views for the first instance of the given type and returns null when
     * none matches, so a test can assert that a float view is gone as well as present.
     */
    private <T extends View> T floatView(Class<T> type) {
        for (View view : windowViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    @Test
    public void bindingScreenRefusesBadInputThenCertifiesTheAccount() {
        initSdk();
        quickLogin();
        String username = SPUtils.getInstance(game).getString("username");
        JDBindingIDActivity binding = AndroidHost.launchNext(JDBindingIDActivity.class);
        assertEquals("当前认证账号：" + username, this.<TextView>view(binding, "jd_tv_account_text").getText().toString());

        // With both fields empty the name prompt appears, so the name is checked before the ID.
        view(binding, "jd_btn_submit").performClick();
        assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
        this.<EditText>view(binding, "jd_et_name_text").setText("张三");
        // This 17-character number is refused as malformed and the server records no
        // certification; adding the trailing X makes 18 characters, and binding then succeeds.
        this.<EditText>view(binding, "jd_et_id_text").setText("11010519491231002");
        view(binding, "jd_btn_submit").performClick();
        assertEquals("身份证格式有误！", ShadowToast.getTextOfLatestToast());
        assertFalse(server.isCertified(username));

        this.<EditText>view(binding, "jd_et_id_text").setText("11010519491231002X");
        view(binding, "jd_btn_submit").performClick();
        // The binding reply arrives asynchronously, so the toast and server state are checked only
        // after the screen has finished.
        AndroidHost.waitFor("binding", binding::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.isCertified(username));
    }

    @Test
    public void switchAccountReports1003ThenSignsInAnotherAccount() {
        initSdk();
        String firstKey = quickLogin().getString("gameuserkey");
        clearStartedActivities();

        JDSDKAPI.getInstance().switchAccount(game);
        // The 1003 event is already recorded, and the float tab already gone, before the login
        // screen is touched.
        assertEquals(1003, accountEvents.get(accountEvents.size() - 1).getInt("code"));
        assertEquals(null, floatView(GameFloatWindowHideView.class));
        JDLoginActivity login = AndroidHost.launchNext(JDLoginActivity.class);
        TextView account = view(login, "jd_tv_ks_username");
        // The quick-login account name is filled in asynchronously, so the button is pressed only
        // once the name shows.
        AndroidHost.waitFor("quick-login account", () -> account.length() > 0);
        Bundle second = clickAndWaitForAccountEvent(login, "jd_btn_login");
        assertEquals(1000, second.getInt("code"));
        // A different user key shows that a new account signed in, and that login brings the float
        // tab back.
        assertNotEquals(firstKey, second.getString("gameuserkey"));
        assertTrue(floatView(GameFloatWindowHideView.class) != null);
    }

    @Test
    public void logoutReports1006AndEndsTheSession() {
        initSdk();
        quickLogin();
        clearStartedActivities();

        JDSDKAPI.getInstance().logout(game);
        assertEquals(1006, accountEvents.get(accountEvents.size() - 1).getInt("code"));
        assertEquals(null, floatView(GameFloatWindowHideView.class));
        assertEquals("", SPUtils.getInstance(game).getString("access_token"));
        // After logout, the next login opens the login screen with LOGIN_TYPE 1, whereas the
        // saved-account bar's switch button passes 2.
        JDSDKAPI.getInstance().login(game);
        assertEquals(1, AndroidHost.launchNext(JDLoginActivity.class).getIntent().getIntExtra("LOGIN_TYPE", 0));
    }

    @Test
    public void floatTabOpensTheBigWindowWhoseShortcutOpensItsPageAndWhichFoldsBack() {
        initSdk();
        quickLogin();
        clearStartedActivities();

        GameFloatWindowHideView tab = floatView(GameFloatWindowHideView.class);
        // Tapping the collapsed tab replaces it with the expanded window: winStatus becomes 2 and
        // the expanded view holds exactly one shortcut.
        tab.findViewById(ResourceUtils.getId(app, "game_hide_float_iv")).performClick();
        assertEquals(2, GameFloatWindowMgr.winStatus);
        assertEquals(null, floatView(GameFloatWindowHideView.class));
        GameFloatWindowBigView big = floatView(GameFloatWindowBigView.class);
        ViewGroup shortcuts = big.findViewById(ResourceUtils.getId(app, "image_layout_top"));
        assertEquals(1, shortcuts.getChildCount());

        shortcuts.getChildAt(0).performClick();
        JDFloatBallActivity page = AndroidHost.launchNext(JDFloatBallActivity.class);
        assertTrue(page.getIntent().getStringExtra("action").contains("service/page"));

        // Four idle seconds on the main looper fold the expanded window back, so winStatus returns
        // to 1 and the collapsed tab reappears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, GameFloatWindowMgr.winStatus);
        assertEquals(null, floatView(GameFloatWindowBigView.class));
        assertTrue(floatView(GameFloatWindowHideView.class) != null);
    }

    @Test
    public void exitRemovesTheFloatWindowAndLeavesTheDialogToTheGame() {
        initSdk();
        quickLogin();
        List<String> calls = new ArrayList<>();
        JDSDKAPI.getInstance().exit(game, new ExitCallBackLister() {
            @Override
            public void onExitDialogSuccess() {
                calls.add("success");
            }

            @Override
            public void onExitDialogCancel() {
                calls.add("cancel");
            }

            @Override
            public void onNotExitDialog() {
                calls.add("no dialog");
            }
        });
        // Only onNotExitDialog fires, which leaves the exit dialog to the game, and the float tab
        // is removed.
        assertEquals(List.of("no dialog"), calls);
        assertEquals(null, floatView(GameFloatWindowHideView.class));
    }

    @Test
    public void customerServicePageCarriesTheRoleAndItsLinksDialOrOpen() throws Exception {
        initSdk();
        quickLogin();
        GameRoleParams role = new GameRoleParams();
        // The role is submitted with report id 1011 before the page opens, and the page's HTML
        // must then contain its name and server name.
        role.setReportId(1011);
        role.setRoleId("r-9");
        role.setRoleName("剑客 一号");
        role.setRoleLevel("12");
        role.setServerId("3");
        role.setServerName("三区");
        JDSDKAPI.getInstance().submitRoleInfo(game, role);
        clearStartedActivities();

        JDSDKAPI.getInstance().customerService(game, role);
        JDFloatBallActivity page = AndroidHost.launchNext(JDFloatBallActivity.class);
        WebView webView = view(page, "jd_wv_task");
        String url = shadowOf(webView).getLastLoadedUrl();
        // The loaded URL is the intent's action with query parameters appended, the last one being
        // code=1.0.1.
        assertTrue(url.startsWith(page.getIntent().getStringExtra("action")) && url.endsWith("&code=1.0.1"));
        String html;
        // Fetching the page directly lets the test read the HTML rendered for this role.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("roleName: 剑客 一号") && html.contains("serverName: 三区"));

        // With CALL_PHONE denied, a tel: link makes the page request the permission with code
        // 10172. Granting it and delivering result 0, which is PERMISSION_GRANTED, starts an
        // ACTION_DIAL intent carrying the same tel: URI.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4001234567");
        assertEquals(10172, shadowOf(page).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        page.onRequestPermissionsResult(10172, new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        // The chat link is handed on as an activity start with its URI unchanged.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mqqwpa://im/chat?chat_type=wpa&uin=800012345");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345", shadowOf(app).getNextStartedActivity().getDataString());

        // a device without QQ
        shadowOf(app).checkActivities(true);
        // With checkActivities(true), Robolectric's startActivity throws when nothing can handle
        // the intent, and the page answers that with the not-installed toast.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mqqwpa://im/chat?chat_type=wpa&uin=800012345");
        assertEquals("手机未安装QQ", ShadowToast.getTextOfLatestToast());
    }
}
