package com.jallafen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jallafen.gamesdk.common.utils_base.utils.ParameterUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What Android and the user do for the example and the tests under Robolectric: the stand-in server
 * reached through the JVM proxy, started activities launched, the main looper run.
 */
public class AndroidHost {

    private static StandInServer server;

    /** The stand-in server for the game the manifest names, started once per JVM and set as the proxy. */
    public static synchronized StandInServer server() {
        if (server == null) {
            Application app = RuntimeEnvironment.getApplication();
            server = StandInServer.start(ParameterUtils.getMetaData(app, "JDAppId"), ParameterUtils.getMetaData(app, "JDChannelId"));
            server.useAsProxy();
        }
        return server;
    }

    /** Runs the main looper, where replies and timers arrive, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the app to start an activity of that type and launches it as Android would. */
    public static <T extends Activity> T launchNext(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        waitFor("start of " + type.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent + ", expected " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The results the host stand-in handed to the game, in order. */
    public static List<String> hostResults() {
        List<String> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HostResult")) {
            results.add(item.msg);
        }
        return results;
    }
}
