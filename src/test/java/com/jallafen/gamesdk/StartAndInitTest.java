/*
 * Checks what the SDK does at application start and at init: the project loaded, the ad and report
 * logs, the OAID, the permission round trip, stored settings and the reports the server receives.
 * Each test gets a fresh game Activity from SdkTestBase. Log output is checked through ShadowLog
 * by tag and substring, and server reports through deviceEvents. Results that come later are
 * awaited with AndroidHost.waitFor.
 */
package com.jallafen.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.jallafen.example.AndroidHost;
import com.jallafen.gamesdk.api.JDSDKAPI;
import com.jallafen.gamesdk.bean.params.GameRoleParams;
import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.parse.project.ProjectManager;
import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;
import com.jallafen.gamesdk.jd.JDGame;
import com.jallafen.gamesdk.jdtracking.JDTrack;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Jobs 1, 2, 13, 18, 19: start, init, extend function, event reports, lifecycle forwarding. */
public class StartAndInitTest extends SdkTestBase {

    /**
     * True at the first log item of that tag whose message contains the text; false when nothing
     * under the tag matches.
     */
    private boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void applicationLoadsTheChannelAndStartsAdsAndReports() {
        // Application start has already run when a test begins, so its effects are checked with no
        // call first.
        assertTrue(ProjectManager.getProject() instanceof JDGame);
        assertTrue(logged("TTAdSdk", "appId=5001001"));
        assertNotEquals(JDTrack.UNKNOWN, JDTrack.getOAID());
    }

    @Test
    public void initAsksForPhoneStateThenStoresSettingsAndReportsInstall() {
        init();
        // Without the phone permission, init asks with request code 10171 and reports no result
        // yet.
        assertEquals(10171, shadowOf(game).getLastRequestedPermission().requestCode);
        assertTrue(initResults.isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Android 10+ refuses the IMEI to apps even with the permission
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // Answering that request with 0, Android's PERMISSION_GRANTED, lets init continue.
        JDSDKAPI.getInstance().onRequestPermissionsResult(game, 10171,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        AndroidHost.waitFor("init", () -> !initResults.isEmpty());
        assertEquals("success", initResults.get(0));
        assertEquals("4001234567", SPUtils.getInstance(game).getString("kf_phone"));
        assertTrue(SPUtils.getInstance(game).getString("group").contains("customer"));
        assertTrue(logged("Tracking", "appKey=ry-app-key"));
        // Waits for exactly one install report; a duplicate would keep the condition false.
        AndroidHost.waitFor("install report", () -> deviceEvents("install").size() == 1);
        assertEquals("jd-report-key", deviceEvents("install").get(0).optString("app_key"));
        assertEquals("2001", deviceEvents("install").get(0).optString("packageId"));
        // With the IMEI refused, the report carries JDTrack.UNKNOWN in its place.
        assertEquals(JDTrack.UNKNOWN, deviceEvents("install").get(0).optJSONObject("context").optString("imei"));
    }

    @Test
    public void initFailsOnDeniedPermissionBrokenServerMissingMetaDataOrUnknownGame() throws Exception {
        init();
        // -1 is PERMISSION_DENIED: init fails with the refusal message, which is also shown as a
        // toast.
        JDSDKAPI.getInstance().onRequestPermissionsResult(game, 10171,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
        AndroidHost.waitFor("refusal toast", () -> "权限已被用户拒绝".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("1004 权限已被用户拒绝"), initResults);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The broken server answers 200 with an HTML page; closing restores the shared server
        // before the next step.
        try (AutoCloseable broken = serverReplies("<html>502 Bad Gateway</html>")) {
            init();
            AndroidHost.waitFor("init failure", () -> initResults.size() > 1);
        }
        // Each step adds one result, so the second step is read at index 1, the third at 2 and so
        // on.
        assertEquals("1004 初始化失败", initResults.get(1));

        // The package's meta-data is edited in place, so every later init call in this test reads
        // the changed values.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("JDAppId", "9999");
        init();
        AndroidHost.waitFor("init failure", () -> initResults.size() > 2);
        assertEquals("0 未知游戏 game_id", initResults.get(2));

        // There is no wait before get(3): with the channel id missing, init reports the failure
        // before it returns.
        metaData.remove("JDChannelId");
        init();
        assertEquals("1004 game_id or package_id 为空", initResults.get(3));
    }

    @Test
    public void eventReportsAreSentAndAPhoneStateResultReplaysReportInit() {
        // granted at run time, but not in the package's state the report init reads: it asks with its own code
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Renaming the entry in requestedPermissions hides the phone permission from the report
        // init, which asks with code 1001 while SDK init still succeeds.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        int phoneState = Arrays.asList(info.requestedPermissions).indexOf(Manifest.permission.READ_PHONE_STATE);
        info.requestedPermissions[phoneState] = "revoked";
        init();
        AndroidHost.waitFor("init", () -> !initResults.isEmpty());
        assertEquals(1001, shadowOf(game).getLastRequestedPermission().requestCode);
        assertTrue(deviceEvents("install").isEmpty());

        // Restoring the entry and answering request 1001 replays the report init, which then sends
        // the install report.
        info.requestedPermissions[phoneState] = Manifest.permission.READ_PHONE_STATE;
        JDSDKAPI.getInstance().onRequestPermissionsResult(game, 1001,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        AndroidHost.waitFor("install report", () -> deviceEvents("install").size() == 1);
        // A second init call sends one startup report.
        init();
        AndroidHost.waitFor("startup report", () -> deviceEvents("startup").size() == 1);

        // The quick login's gameuserkey must come back as game_user_id in the register report and
        // in the Tracking log.
        String userKey = quickLogin().getString("gameuserkey");
        AndroidHost.waitFor("register report", () -> deviceEvents("register").size() == 1);
        assertEquals(userKey, deviceEvents("register").get(0).optJSONObject("other_params").optString("game_user_id"));
        assertTrue(logged("Tracking", "setRegisterWithAccountID " + userKey));
    }

    @Test
    public void lifecycleCallsReachTheChannel() {
        // With debug logging on, JDGame logs each forwarded call; the captured logs stay readable
        // after logging is switched off.
        LogUtils.setDebugLogModel(true);
        JDSDKAPI.getInstance().onStart(game);
        JDSDKAPI.getInstance().onResume(game);
        JDSDKAPI.getInstance().onPause(game);
        JDSDKAPI.getInstance().onStop(game);
        JDSDKAPI.getInstance().onRestart(game);
        JDSDKAPI.getInstance().onNewIntent(game, null);
        JDSDKAPI.getInstance().onActivityResult(game, 1, 0, null);
        JDSDKAPI.getInstance().onDestroy(game);
        LogUtils.setDebugLogModel(false);
        // The call name is the assertion message, so a failure names the call that was not logged.
        for (String call : new String[]{"onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent", "onActivityResult", "onDestroy"}) {
            assertTrue(call, logged("JDGame", call));
        }
    }

    @Test
    public void extendFunctionLogsTheRoleParameters() {
        // With debug logging on, extendFunction logs a label followed by the role parameters, e.g.
        // roleName=剑客.
        LogUtils.setDebugLogModel(true);
        GameRoleParams params = new GameRoleParams();
        params.setRoleName("剑客");
        params.setExtraInfo("无");
        JDSDKAPI.getInstance().extendFunction(game, params);
        LogUtils.setDebugLogModel(false);
        assertTrue(logged("JDGame", "扩展接口参数："));
        assertTrue(logged("JDGame", "roleName=剑客"));
    }
}
