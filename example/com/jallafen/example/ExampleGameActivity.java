/*
 * Acts as the game's main activity. onCreate sets up OnlySDK from the two intent extras and then
 * constructs the channel user. Every lifecycle, new-intent, activity-result and permission-result
 * callback goes on to OnlySDK after the framework's own handling. The launcher supplies the server
 * address and app key as extras under the two constants, and tests reach the created user through
 * the public field to drive login.
 */
package com.jallafen.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zallazo.sdk.JingDianUser;
import com.zallazo.sdk.OnlySDK;

/**
 * Example game on the aggregator host: sets up the host, creates the channel's JingDianUser (which
 * inits the SDK) and forwards its lifecycle and permission results to the host.
 */
public class ExampleGameActivity extends Activity {

    public static final String HOST_SERVER = "hostServer";
    public static final String HOST_APP_KEY = "hostAppKey";

    public JingDianUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the user is built, so the host already has its server and key when that
        // construction starts SDK init.
        OnlySDK.getInstance().init(this, getIntent().getStringExtra(HOST_SERVER), 7, 3, getIntent().getStringExtra(HOST_APP_KEY));
        user = new JingDianUser();
    }

    @Override
    protected void onStart() {
        super.onStart();
        OnlySDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        OnlySDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OnlySDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        OnlySDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        OnlySDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OnlySDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OnlySDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnlySDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OnlySDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
