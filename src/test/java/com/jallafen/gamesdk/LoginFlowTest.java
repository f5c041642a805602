/*
 * Covers how a game gets signed in: the saved-account bar with its countdown, and failures when
 * the server sends nothing. It also covers quick login with its storage permission and screenshot,
 * account-and-password login, and phone login with SMS and image codes. Helpers find the bar's
 * text views among window-level views and open the login screen on a chosen tab. Outcomes come
 * from account events, toasts, saved preferences, the server helper's records and view state, with
 * the main looper idled to move timers forward.
 */
package com.jallafen.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallafen.example.AndroidHost;
import com.jallafen.gamesdk.api.JDSDKAPI;
import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ResourceUtils;
import com.jallafen.gamesdk.jd.activity.JDBindingIDActivity;
import com.jallafen.gamesdk.jd.activity.JDLoginActivity;
import com.jallafen.gamesdk.jd.widget.GameFloatWindowHideView;
import com.jallafen.gamesdk.jd.widget.GameFloatWindowMgr;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Random;

/** Jobs 3 to 7: saved-account login, the login screen's three ways in, and what follows any login. */
public class LoginFlowTest extends SdkTestBase {

    /**
     * Searches each window root for the resource id; throwing AssertionError makes a missing bar
     * fail with a clear message instead of a NullPointerException later.
     */
    private TextView toastBarText(String id) {
        for (View root : windowViews()) {
            View view = root.findViewById(ResourceUtils.getId(app, id));
            if (view != null) {
                return (TextView) view;
            }
        }
        throw new AssertionError("no toast bar");
    }

    /**
     * Starts login, takes the login screen that follows, and taps the given tab, such as account
     * or phone.
     */
    private JDLoginActivity loginScreen(String tab) {
        JDSDKAPI.getInstance().login(game);
        JDLoginActivity login = AndroidHost.launchNext(JDLoginActivity.class);
        view(login, tab).performClick();
        return login;
    }

    @Test
    public void savedAccountSignsInAfterTheCountdownOrItsSwitchButtonOpensTheLoginScreen() {
        initSdk();
        String userKey = quickLogin().getString("gameuserkey");
        clearStartedActivities();
        String username = SPUtils.getInstance(game).getString("username");

        JDSDKAPI.getInstance().login(game);
        // With a saved account, login first shows the bar naming it, and its jd_tv_zh button opens
        // the login screen with LOGIN_TYPE 2.
        assertEquals(username + ",登录中", toastBarText("jd_tv_user_zh").getText().toString());
        toastBarText("jd_tv_zh").performClick();
        assertEquals(2, AndroidHost.launchNext(JDLoginActivity.class).getIntent().getIntExtra("LOGIN_TYPE", 0));

        // Countdown timing: no event exists after 4 idle seconds, but one arrives once 6 have
        // passed, so the countdown ends between those marks.
        int before = accountEvents.size();
        JDSDKAPI.getInstance().login(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(before, accountEvents.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AndroidHost.waitFor("sign-in by password", () -> accountEvents.size() > before);
        assertEquals(1000, accountEvents.get(before).getInt("code"));
        // The event carries the same user key as the first login, so the saved credentials were
        // used.
        assertEquals(userKey, accountEvents.get(before).getString("gameuserkey"));
    }

    @Test
    public void unreachableServerIsALoginFailure() throws Exception {
        initSdk();
        quickLogin();
        int before = accountEvents.size();
        // serverReplies(null) is held in try-with-resources, so the altered server behaviour ends
        // when the block closes. The six idle seconds let the countdown pass before the test
        // waits.
        try (AutoCloseable down = serverReplies(null)) {
            JDSDKAPI.getInstance().login(game);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            AndroidHost.waitFor("login failure", () -> accountEvents.size() > before);
        }
        assertEquals(1001, accountEvents.get(before).getInt("code"));
        assertEquals("登录失败", accountEvents.get(before).getString("message"));
    }

    @Test
    public void quickLoginWithoutAReplyStaysOnTheLoginScreen() throws Exception {
        initSdk();
        JDSDKAPI.getInstance().login(game);
        JDLoginActivity login = AndroidHost.launchNext(JDLoginActivity.class);
        TextView account = view(login, "jd_tv_ks_username");
        AndroidHost.waitFor("random account", () -> account.length() > 0);
        View quickLogin = view(login, "jd_layout_ks");
        try (AutoCloseable down = serverReplies(null)) {
            view(login, "jd_btn_login").performClick();
            // Pressing the button hides the quick-login view at once, and it becomes visible again
            // after the request gets no usable reply.
            assertEquals(View.GONE, quickLogin.getVisibility());
            AndroidHost.waitFor("quick-login view again", () -> quickLogin.getVisibility() == View.VISIBLE);

            JDSDKAPI.getInstance().login(game);
            AndroidHost.launchNext(JDLoginActivity.class);
            // Reopening login while replies are withheld cannot fetch a random account and shows a
            // toast instead.
            AndroidHost.waitFor("refusal", () -> "获取账号失败".equals(ShadowToast.getTextOfLatestToast()));
        }
        // None of these failures sends an account event.
        assertTrue(accountEvents.isEmpty());
    }

    @Test
    public void quickLoginAsksForStorageSavesAScreenshotRegistersAndSignsIn() {
        // Phone-state permission is granted before a plain init, whose result is awaited in
        // initResults instead of using initSdk.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        init();
        AndroidHost.waitFor("init", () -> !initResults.isEmpty());
        JDSDKAPI.getInstance().login(game);
        JDLoginActivity login = AndroidHost.launchNext(JDLoginActivity.class);
        TextView account = view(login, "jd_tv_ks_username");
        TextView password = view(login, "jd_tv_ks_password");
        AndroidHost.waitFor("random account", () -> account.length() > 0);
        view(login, "jd_btn_login").performClick();
        assertEquals(10173, shadowOf(login).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Granting storage and delivering result 0, which is PERMISSION_GRANTED, lets the flow go
        // on: an image lands in the checked external-storage folder and the account signs in.
        login.onRequestPermissionsResult(10173, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        AndroidHost.waitFor("login", () -> !accountEvents.isEmpty());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Boohee").list().length > 0);

        // what follows any login
        Bundle result = accountEvents.get(0);
        // A successful login saves the token, username, password and loginType 1. It also finishes
        // the login screen, opens real-name binding and shows the collapsed float tab.
        assertEquals(1000, result.getInt("code"));
        assertEquals(result.getString("access_token"), SPUtils.getInstance(game).getString("access_token"));
        assertEquals(account.getText().toString(), SPUtils.getInstance(game).getString("username"));
        assertEquals(password.getText().toString(), SPUtils.getInstance(game).getString("password"));
        assertEquals(1, SPUtils.getInstance(game).getInt("loginType"));
        assertTrue(login.isFinishing());
        AndroidHost.launchNext(JDBindingIDActivity.class);
        assertEquals(1, GameFloatWindowMgr.winStatus);
        assertTrue(windowViews().stream().anyMatch(v -> v instanceof GameFloatWindowHideView));
    }

    @Test
    public void accountLoginRefusesEmptyFieldsAndWrongPasswordThenSignsIn() {
        initSdk();
        String userKey = quickLogin().getString("gameuserkey");
        String username = SPUtils.getInstance(game).getString("username");
        String password = SPUtils.getInstance(game).getString("password");
        JDSDKAPI.getInstance().logout(game);
        clearStartedActivities();

        // The account tab is prefilled with the saved username even after logout.
        JDLoginActivity login = loginScreen("jd_tv_zh_login");
        EditText user = view(login, "jd_et_zh_username");
        EditText pass = view(login, "jd_et_zh_password");
        assertEquals(username, user.getText().toString());
        user.setText("");
        // An empty account is refused by a toast before any request.
        view(login, "jd_btn_login").performClick();
        assertEquals("请输入账号!", ShadowToast.getTextOfLatestToast());

        user.setText(username);
        pass.setText("wrong");
        // A wrong password reports 1001 with the server's message and keeps the screen open for
        // another try.
        Bundle failed = clickAndWaitForAccountEvent(login, "jd_btn_login");
        assertEquals(1001, failed.getInt("code"));
        assertEquals("密码错误", failed.getString("message"));
        assertFalse(login.isFinishing());

        pass.setText(password);
        Bundle result = clickAndWaitForAccountEvent(login, "jd_btn_login");
        assertEquals(1000, result.getInt("code"));
        assertEquals(userKey, result.getString("gameuserkey"));
        AndroidHost.waitFor("login report", () -> deviceEvents("login").size() == 1);
    }

    @Test
    public void phoneLoginRegistersANewPhoneAndSignsAKnownOneInAfterTheImageCode() throws Exception {
        initSdk();
        JDLoginActivity login = loginScreen("jd_tv_phone_login");
        EditText phone = view(login, "jd_et_phone");
        // Five digits fail the local phone format check.
        phone.setText("12345");
        view(login, "jd_btn_phone_m").performClick();
        assertEquals("手机格式有误！", ShadowToast.getTextOfLatestToast());

        // 10000000 plus a value from 0 to 89999998 always has 8 digits, so with the 139 prefix the
        // number has 11, for example 139 followed by 10000000. A fresh number on each run lets the
        // first login register it.
        String number = "139" + (10000000 + new Random().nextInt(89999999));
        phone.setText(number);
        // A reply with code 0 is shown through its message, and the phone field stays editable for
        // another try.
        try (AutoCloseable busy = serverReplies("{\"code\":0,\"message\":\"发送过于频繁\"}")) {
            view(login, "jd_btn_phone_m").performClick();
            AndroidHost.waitFor("refusal", () -> "发送过于频繁".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertTrue(phone.isFocusableInTouchMode());
        view(login, "jd_btn_phone_m").performClick();
        AndroidHost.waitFor("SMS code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        View smsButton = view(login, "jd_btn_phone_m");
        // After sending, the SMS button stays disabled until its countdown ends, within 30 idle
        // seconds.
        assertFalse(smsButton.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(smsButton.isClickable());
        this.<EditText>view(login, "jd_et_phone_code").setText(server.smsCode(number));
        Bundle registered = clickAndWaitForAccountEvent(login, "jd_btn_login");
        assertEquals(1000, registered.getInt("code"));
        // The register request must not travel as clear text, according to the server helper's
        // check.
        assertFalse(server.sentInClear("user/quickRegister"));
        JDSDKAPI.getInstance().logout(game);
        clearStartedActivities();

        // For a known number, a new SMS request first needs the image code: a wrong code is
        // refused, and the right one sends a different SMS code.
        login = loginScreen("jd_tv_phone_login");
        assertEquals(number, this.<EditText>view(login, "jd_et_phone").getText().toString());
        String firstCode = server.smsCode(number);
        view(login, "jd_btn_phone_m").performClick();
        View imageCodeLayout = view(login, "jd_layout_img_code");
        AndroidHost.waitFor("image code screen", () -> imageCodeLayout.getVisibility() == View.VISIBLE);
        AndroidHost.waitFor("image code", () -> server.lastImageCode() != null);
        this.<EditText>view(login, "jd_et_img_code").setText("wrong");
        view(login, "jd_btn_login").performClick();
        AndroidHost.waitFor("refusal", () -> "验证码错误！".equals(ShadowToast.getTextOfLatestToast()));

        this.<EditText>view(login, "jd_et_img_code").setText(server.lastImageCode());
        view(login, "jd_btn_login").performClick();
        AndroidHost.waitFor("new SMS code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(firstCode, server.smsCode(number));
        this.<EditText>view(login, "jd_et_phone_code").setText(server.smsCode(number));
        Bundle known = clickAndWaitForAccountEvent(login, "jd_btn_login");
        assertEquals(1000, known.getInt("code"));
        // The account keeps the same user key but gets a new access token, and loginType becomes 2
        // here versus 1 after quick login.
        assertEquals(registered.getString("gameuserkey"), known.getString("gameuserkey"));
        assertNotEquals(registered.getString("access_token"), known.getString("access_token"));
        assertEquals(2, SPUtils.getInstance(game).getInt("loginType"));
    }
}
