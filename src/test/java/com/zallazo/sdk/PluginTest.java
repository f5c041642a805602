/*
 * Runs the channel plug-in inside ExampleGameActivity, which hosts it with the server's URL and an
 * app key passed as intent extras. The host's callbacks become strings in
 * AndroidHost.hostResults(), such as "onResult 1 suc", and tests wait for them by prefix. Helpers
 * start the game, answer the permission request and do the quick login. Tests then cover login,
 * logout and switch, init failure, role data and exit, payment, and rewarded video.
 */
package com.zallazo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jallafen.example.AndroidHost;
import com.jallafen.example.ExampleGameActivity;
import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ResourceUtils;
import com.jallafen.gamesdk.jd.activity.JDBindingIDActivity;
import com.jallafen.gamesdk.jd.activity.JDLoginActivity;
import com.jallafen.gamesdk.jd.activity.JDPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Jobs 20 to 23: the channel plug-in inside the aggregator host stand-in, from the example game. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    private final StandInServer server = AndroidHost.server();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start and resume, which starts the plug-in's init
     * with no further call; initFailureReachesTheHost relies on this alone.
     */
    private ExampleGameActivity startGame(String appKey) {
        Intent intent = new Intent(app, ExampleGameActivity.class)
                .putExtra(ExampleGameActivity.HOST_SERVER, server.url())
                .putExtra(ExampleGameActivity.HOST_APP_KEY, appKey);
        return Robolectric.buildActivity(ExampleGameActivity.class, intent).setup().get();
    }

    private String waitForResult(String prefix) {
        // Earlier results count, so a prefix already present ends the wait at once.
        AndroidHost.waitFor(prefix, () -> AndroidHost.hostResults().stream().anyMatch(r -> r.startsWith(prefix)));
        // reduce((a, b) -> b) keeps the last match; e.g. with two onLoginResult entries it returns
        // the second.
        return AndroidHost.hostResults().stream().filter(r -> r.startsWith(prefix)).reduce((a, b) -> b).get();
    }

    /** The game started, the user granted the phone permission, the quick login done. */
    private ExampleGameActivity loggedInGame() {
        ExampleGameActivity game = startGame(StandInServer.HOST_APP_KEY);
        // Granting first and then passing request 10171 with result 0 straight to the activity
        // acts as the user's yes in the permission dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        game.onRequestPermissionsResult(10171, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        waitForResult("onResult 1 suc");
        // Clears queued starts so launchNext picks the login screen opened next rather than an
        // earlier activity.
        shadowOf(app).clearNextStartedActivities();
        game.user.login();
        JDLoginActivity login = AndroidHost.launchNext(JDLoginActivity.class);
        TextView account = login.findViewById(ResourceUtils.getId(login, "jd_tv_ks_username"));
        AndroidHost.waitFor("quick-login account", () -> account.length() > 0);
        login.findViewById(ResourceUtils.getId(login, "jd_btn_login")).performClick();
        waitForResult("onLoginResult");
        return game;
    }

    @Test
    public void userInitsTheSdkAndHandsLoginLogoutAndSwitchToTheHost() {
        ExampleGameActivity game = loggedInGame();
        String token = SPUtils.getInstance(game).getString("access_token");
        // The login result has already arrived, so this returns the latest one; its JSON must end
        // with the stored token.
        assertTrue(waitForResult("onLoginResult").endsWith("\"token\":\"" + token + "\"}"));
        game.user.logout();
        waitForResult("onLogout");
        shadowOf(app).clearNextStartedActivities();
        game.user.login();
        JDLoginActivity login = AndroidHost.launchNext(JDLoginActivity.class);
        // Switches to account login and submits a wrong password, which reaches the host as
        // "onResult 5 fail".
        login.findViewById(ResourceUtils.getId(login, "jd_tv_zh_login")).performClick();
        ((EditText) login.findViewById(ResourceUtils.getId(login, "jd_et_zh_password"))).setText("wrong");
        login.findViewById(ResourceUtils.getId(login, "jd_btn_login")).performClick();
        waitForResult("onResult 5 fail");
        game.user.switchLogin();
        waitForResult("onSwitchAccount");
        assertTrue(game.user.isSupportMethod("switchLogin"));
        assertFalse(game.user.isSupportMethod("pay"));
    }

    @Test
    public void initFailureReachesTheHost() {
        // Unknown JDAppId 9999, with the permission granted beforehand, makes init fail at
        // start-up, and the host gets "onResult 2 fail".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("JDAppId", "9999");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        startGame(StandInServer.HOST_APP_KEY);
        waitForResult("onResult 2 fail");
    }

    @Test
    public void roleDataMapsToReportIdsAndExitShowsTheGamesOwnDialog() {
        ExampleGameActivity game = loggedInGame();
        String[] routes = {"create", "login", "levelup"};
        // Data types 2 to 4 map to routes[type - 2]: 2 is create, 3 is login and 4 is levelup;
        // role ids p-2 to p-4 tell which record came from which call.
        for (int type = 2; type <= 4; type++) {
            UserExtraData data = new UserExtraData();
            data.setDataType(type);
            data.setRoleID("p-" + type);
            data.setRoleName("侠客");
            data.setRoleLevel("5");
            data.setServerID(8);
            data.setServerName("八区");
            game.user.submitExtraData(data);
            // Copied into locals because the lambda needs effectively final values.
            String route = routes[type - 2];
            String player = data.getRoleID();
            AndroidHost.waitFor(route, () -> server.roles().stream()
                    .anyMatch(r -> route.equals(r.get("route")) && player.equals(r.get("player_id"))));
        }
        // The int server id 8 comes back from the server's record as the string "8".
        Map<String, String> login = server.roles().stream().filter(r -> "p-3".equals(r.get("player_id"))).findFirst().get();
        assertEquals("8", login.get("server_id"));

        game.user.exit();
        // Exit shows the game's own confirmation dialog, checked here by its title.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出确认", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void payReachesTheHostAsSuccessOrFailure() throws Exception {
        loggedInGame();
        // After quick login the binding screen opens; it is filled, submitted and must be
        // finishing before pay is called.
        JDBindingIDActivity binding = AndroidHost.launchNext(JDBindingIDActivity.class);
        ((EditText) binding.findViewById(ResourceUtils.getId(binding, "jd_et_name_text"))).setText("李四");
        ((EditText) binding.findViewById(ResourceUtils.getId(binding, "jd_et_id_text"))).setText("110105194912310021");
        binding.findViewById(ResourceUtils.getId(binding, "jd_btn_submit")).performClick();
        AndroidHost.waitFor("binding", binding::isFinishing);

        PayParams params = new PayParams();
        params.setPrice(1200);
        params.setProductName("月卡");
        params.setOrderID("cp-1");
        params.setRoleLevel(5);
        JingDianSDK.getInstance().pay(params);
        JDPayActivity page = AndroidHost.launchNext(JDPayActivity.class);
        // The pay WebView's last URL names the session; the same URL with pay/confirm in place of
        // pay/page is then requested from the server before complete is tapped.
        String session = shadowOf((WebView) page.findViewById(ResourceUtils.getId(page, "jd_wv_pay"))).getLastLoadedUrl();
        try (InputStream in = new URL(session.replace("pay/page", "pay/confirm")).openStream()) {
            // Reading the whole body makes sure the request has finished before the click.
            in.readAllBytes();
        }
        page.findViewById(ResourceUtils.getId(page, "jd_tv_complete")).performClick();
        waitForResult("onResult 10 suc");

        JingDianSDK.getInstance().pay(params);
        page = AndroidHost.launchNext(JDPayActivity.class);
        // A different access_token when complete is tapped turns the result into "onResult 11
        // fail".
        SPUtils.getInstance(page).put("access_token", "someone-else");
        page.findViewById(ResourceUtils.getId(page, "jd_tv_complete")).performClick();
        waitForResult("onResult 11 fail");
    }

    @Test
    public void adIsLoadedShownAndRewardedWithTheServersOrderId() {
        startGame(StandInServer.HOST_APP_KEY);
        AdvertiseEntity entity = new AdvertiseEntity();
        entity.setUserId("10001");
        entity.setRewardName("金币");
        entity.setRewardAmount("10");
        JingDianAd ad = new JingDianAd();
        ad.loadVideo(entity);
        waitForResult("onAdResult 70 suc");
        // The order id the server issued for this load; the reward report must name the same one.
        String orderId = server.lastAdOrderId();

        ad.showVideo(1, null);
        AndroidHost.waitFor("reward report", () -> server.adRewarded(orderId));
        List<String> results = AndroidHost.hostResults();
        // The three latest results in order: load, reward and close.
        assertEquals(List.of("onAdResult 70 suc", "onAdResult 80 COP", "onAdResult 81 close"),
                results.subList(results.size() - 3, results.size()));

        // A new game with a wrong app key makes the same JingDianAd's next load fail with a sign
        // error.
        startGame("wrong-key");
        ad.loadVideo(entity);
        waitForResult("onAdResult 72 0sign error");

        // Counting first lets the subList check prove that the null load adds exactly one result.
        int before = AndroidHost.hostResults().size();
        ad.loadVideo(null);
        AndroidHost.waitFor("load failure", () -> AndroidHost.hostResults().contains("onAdResult 72 json err"));
        results = AndroidHost.hostResults();
        assertEquals(List.of("onAdResult 72 json err"), results.subList(before, results.size()));
    }
}
