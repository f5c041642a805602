/** Stand-in for the ad SDK's ad loader (outside code, not served by any registry): answers a rewarded-video load with an error or with a ready ad. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.util.Log;

public class TTAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    private final Activity activity;

    TTAdNative(Activity activity) {
        this.activity = activity;
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        Log.d("TTAdSdk", "loadRewardVideoAd codeId=" + adSlot.getCodeId());
        if (!TTAdSdk.isInitialized()) {
            listener.onError(-1, "TTAdSdk not initialized");
            return;
        }
        if (adSlot.getCodeId() == null || adSlot.getCodeId().isEmpty()) {
            listener.onError(-2, "empty code id");
            return;
        }
        listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
        listener.onRewardVideoCached();
    }
}
