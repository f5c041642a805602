/** Stand-in for the aggregator host the channel plug-in runs in (outside code, not served by any registry): holds the game's activity and host settings, hands results to the game, forwards activity events to the plug-in. */
package com.zallazo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class OnlySDK {

    private static OnlySDK instance;

    private Activity context;
    private String serverURL;
    private int appID;
    private int channel;
    private String appKey;
    private ActivityCallbackAdapter callback;

    private OnlySDK() {
    }

    public static OnlySDK getInstance() {
        if (instance == null) {
            instance = new OnlySDK();
        }
        return instance;
    }

    /** Host setup: the game's activity and the host settings (server URL, app id, channel, app key). */
    public void init(Activity context, String serverURL, int appID, int channel, String appKey) {
        this.context = context;
        this.serverURL = serverURL;
        this.appID = appID;
        this.channel = channel;
        this.appKey = appKey;
    }

    public Activity getContext() {
        return context;
    }

    public String getOnlyServerURL() {
        return serverURL;
    }

    public int getAppID() {
        return appID;
    }

    public int getCurrChannel() {
        return channel;
    }

    public String getAppKey() {
        return appKey;
    }

    public void onResult(int code, String msg) {
        result("onResult " + code + " " + msg);
    }

    public void onLoginResult(String result) {
        result("onLoginResult " + result);
    }

    public void onLogout() {
        result("onLogout");
    }

    public void onSwitchAccount() {
        result("onSwitchAccount");
    }

    public void onAdResult(int code, String msg) {
        result("onAdResult " + code + " " + msg);
    }

    private void result(String line) {
        Log.i("HostResult", line);
        System.out.println(line);
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    public void onRestart() {
        if (callback != null) {
            callback.onRestart();
        }
    }

    public void onResume() {
        if (callback != null) {
            callback.onResume();
        }
    }

    public void onPause() {
        if (callback != null) {
            callback.onPause();
        }
    }

    public void onStop() {
        if (callback != null) {
            callback.onStop();
        }
    }

    public void onDestroy() {
        if (callback != null) {
            callback.onDestroy();
        }
    }

    public void onNewIntent(Intent newIntent) {
        if (callback != null) {
            callback.onNewIntent(newIntent);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (callback != null) {
            callback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
