/*
 * Base for Robolectric tests that drive the SDK through the JDSDKAPI singleton from a plain
 * Activity made before each test. Init and account-listener callbacks are appended to initResults
 * and accountEvents. Callers wait on those lists with AndroidHost.waitFor because the results come
 * after the SDK call returns. Other helpers find views by resource name, list views added to the
 * game's window, and pick this device's reports out of the server's events. serverReplies points
 * HTTP traffic at a throwaway local server until the returned closer hands it back to the shared
 * one.
 */
package com.jallafen.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallafen.example.AndroidHost;
import com.jallafen.gamesdk.api.JDSDKAPI;
import com.jallafen.gamesdk.common.utils_base.utils.ResourceUtils;
import com.jallafen.gamesdk.jd.activity.JDLoginActivity;
import com.jallafen.gamesdk.jdtracking.JDTrack;
import com.jallafen.gamesdk.listener.InitCallBackLister;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** A game that integrates the SDK through JDSDKAPI, after ProjectApplication started, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Shared server: deviceEvents filters its recorded events, and the closer from serverReplies
     * calls useAsProxy on it.
     */
    protected final StandInServer server = AndroidHost.server();
    protected final Application app = RuntimeEnvironment.getApplication();
    /** What the game's account listener received, in order. */
    protected final List<Bundle> accountEvents = new ArrayList<>();
    /**
     * One entry per init callback in call order, either "success" or "code msg", so tests read the
     * result of their n-th init call at index n - 1.
     */
    protected final List<String> initResults = new ArrayList<>();
    protected Activity game;

    /**
     * Runs before each test, so every test gets a new Activity that setup() has taken through
     * create, start and resume.
     */
    @Before
    public void startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected void init() {
        // The account listener keeps only the Bundle; the code argument is dropped.
        JDSDKAPI.getInstance().init(game, (code, bundle) -> accountEvents.add(bundle), new InitCallBackLister() {
            @Override
            public void onSuccess() {
                initResults.add("success");
            }

            @Override
            public void onFailure(int code, String msg) {
                initResults.add(code + " " + msg);
            }
        });
    }

    /** The user grants what the SDK asks for; init through JDSDKAPI succeeds. */
    protected void initSdk() {
        // Granting before init lets it go on without a permission request; without the grant, init
        // stops at that request and reports nothing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        init();
        AndroidHost.waitFor("init", () -> !initResults.isEmpty());
        // Index 0 assumes no earlier init call in this test.
        assertEquals("success", initResults.get(0));
    }

    /** Quick login from the login screen; returns the 1000 the game received. */
    protected Bundle quickLogin() {
        JDSDKAPI.getInstance().login(game);
        JDLoginActivity login = AndroidHost.launchNext(JDLoginActivity.class);
        TextView account = view(login, "jd_tv_ks_username");
        AndroidHost.waitFor("quick-login account", () -> account.length() > 0);
        return clickAndWaitForAccountEvent(login, "jd_btn_login");
    }

    protected Bundle clickAndWaitForAccountEvent(Activity activity, String id) {
        // Counting first means only an event raised after the click ends the wait; e.g. with one
        // earlier event, before is 1, and the method returns index 1 once a second event arrives.
        int before = accountEvents.size();
        view(activity, id).performClick();
        AndroidHost.waitFor("account event", () -> accountEvents.size() > before);
        return accountEvents.get(accountEvents.size() - 1);
    }

    protected static <T extends View> T view(Activity activity, String id) {
        // The id name is resolved at run time, so the cast to T is unchecked and a wrong view type
        // fails at the caller.
        return activity.findViewById(ResourceUtils.getId(activity, id));
    }

    /** The views the SDK added to the game's window. */
    protected List<View> windowViews() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(game.getSystemService(WindowManager.class));
        return windowManager.getViews();
    }

    /** The report events sent from this device (its OAID), in order. */
    protected List<JSONObject> deviceEvents(String what) {
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject event : server.events()) {
            JSONObject context = event.optJSONObject("context");
            // Events without a context object are skipped; oa_id must equal the OAID this process
            // got, which leaves out events from other devices on the same server.
            if (event.optString("what").equals(what) && context != null
                    && context.optString("oa_id").equals(JDTrack.getOAID())) {
                events.add(event);
            }
        }
        return events;
    }

    /** Until closed, every http request gets this reply, as from a broken server; with null, no reply at all. */
    protected AutoCloseable serverReplies(String reply) throws IOException {
        // Port 0 picks a free loopback port; a backlog of 0 keeps the system default.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // Always status 200, so the SDK gets a successful answer whose body is this reply.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        int port = broken.getAddress().getPort();
        broken.start();
        // With null the server is stopped right after it starts, so the handler never runs and
        // requests to the recorded port get no reply.
        if (reply == null) {
            broken.stop(0);
        }
        // Only the proxy port changes; HTTP requests that go through the proxy settings now reach
        // this server.
        System.setProperty("http.proxyPort", String.valueOf(port));
        // Closing stops this server and calls useAsProxy so later requests go back to the shared
        // server; tests use it in try-with-resources.
        return () -> {
            broken.stop(0);
            server.useAsProxy();
        };
    }

    protected void clearStartedActivities() {
        shadowOf(app).clearNextStartedActivities();
    }
}
