package com.jallafen.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.jallafen.gamesdk.common.utils_base.utils.ResourceUtils;
import com.jallafen.gamesdk.jd.activity.JDBindingIDActivity;
import com.jallafen.gamesdk.jd.activity.JDLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Starts the example game under Robolectric (the Android host here) with ProjectApplication as the
 * application and the stand-in server running: init, then a quick login from the login screen, then
 * the real-name screen a new account is sent to.
 * Run: mvn test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() {
        StandInServer server = AndroidHost.server();
        // Granted before launch so that permission checks made through
        // ContextUtils.checkPermission during init and login find them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class)
                .putExtra(ExampleGameActivity.HOST_SERVER, server.url())
                .putExtra(ExampleGameActivity.HOST_APP_KEY, StandInServer.HOST_APP_KEY);
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class, intent).setup().get();
        // The first host result is the init outcome, and login is only started after it.
        AndroidHost.waitFor("init result", () -> !AndroidHost.hostResults().isEmpty());

        game.user.login();
        JDLoginActivity login = AndroidHost.launchNext(JDLoginActivity.class);
        TextView title = login.findViewById(ResourceUtils.getId(login, "jd_tv_login_title"));
        TextView account = login.findViewById(ResourceUtils.getId(login, "jd_tv_ks_username"));
        // The quick-login account name is filled in asynchronously, so the test idles the looper
        // until the text is non-empty.
        AndroidHost.waitFor("quick-login account", () -> account.getText().length() > 0);
        System.out.println("login screen shown: " + title.getText() + ", account " + account.getText());

        login.findViewById(ResourceUtils.getId(login, "jd_btn_login")).performClick();
        // A second result entry means login has answered.
        AndroidHost.waitFor("login result", () -> AndroidHost.hostResults().size() > 1);
        AndroidHost.launchNext(JDBindingIDActivity.class);
        System.out.println("real-name binding screen shown");
    }
}
