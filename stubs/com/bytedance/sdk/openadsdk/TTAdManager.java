/** Stand-in for the ad SDK's ad manager (outside code, not served by any registry): creates an ad loader bound to an activity. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTAdManager {

    public TTAdNative createAdNative(Activity activity) {
        return new TTAdNative(activity);
    }
}
