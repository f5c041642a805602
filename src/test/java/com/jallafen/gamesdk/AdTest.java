/*
 * Checks the rewarded-video path of JDSDKAPI.showAd by recording each load and interaction
 * callback, in order, into one list. JUnit builds a new instance for each test method, so each
 * test starts with an empty list.
 */
package com.jallafen.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.jallafen.gamesdk.api.JDSDKAPI;
import com.jallafen.gamesdk.listener.LoadRewardVideoAdCallBackLister;
import com.jallafen.gamesdk.listener.RewardAdInteractionCallBackListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Job 17: rewarded video through JDSDKAPI. */
public class AdTest extends SdkTestBase {

    private final List<String> calls = new ArrayList<>();

    /**
     * Each callback appends a short label; the completion label keeps the verify flag, reward type
     * and reward name for comparison.
     */
    private void showAd() {
        JDSDKAPI.getInstance().showAd(game, new LoadRewardVideoAdCallBackLister() {
            @Override
            public void onError(int code, String message) {
                calls.add("error");
            }

            @Override
            public void onRewardVideoAdLoad() {
                calls.add("load");
            }
        }, new RewardAdInteractionCallBackListener() {
            @Override
            public void onVideoError() {
                calls.add("video error");
            }

            @Override
            public void onAdShow() {
                calls.add("show");
            }

            @Override
            public void onAdClose() {
                calls.add("close");
            }

            @Override
            public void onVideoComplete(boolean rewardVerify, int rewardType, String rewardName, int rewardAmount, String erro) {
                calls.add("reward " + rewardVerify + " " + rewardType + " " + rewardName);
            }
        });
    }

    @Test
    public void cachedAdIsShownAndItsCallbacksReachTheGame() {
        showAd();
        assertEquals(List.of("load", "show", "reward true 1 奖励名称", "close"), calls);
    }

    @Test
    public void missingAdCodeIsALoadError() {
        // Removing adCodeId from the application meta-data in Robolectric's package manager leaves
        // showAd without an ad code; only onError follows, with no interaction callbacks.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("adCodeId");
        showAd();
        assertEquals(List.of("error"), calls);
    }
}
