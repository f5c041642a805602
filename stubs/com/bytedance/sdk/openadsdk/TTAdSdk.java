/** Stand-in for the ad SDK's entry point (outside code, not served by any registry): init remembers the config, getAdManager hands out the manager. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {

    private static TTAdConfig config;
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        Log.d("TTAdSdk", "init appId=" + adConfig.appId + " appName=" + adConfig.appName);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static boolean isInitialized() {
        return config != null;
    }
}
