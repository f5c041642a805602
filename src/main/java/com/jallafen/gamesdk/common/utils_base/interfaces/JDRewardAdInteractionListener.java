/*
 * Playback events relayed by JDAdManager; onVideoComplete is called from the SDK's reward
 * verification callback, not from video completion.
 */
package com.jallafen.gamesdk.common.utils_base.interfaces;

public interface JDRewardAdInteractionListener {

    /**
     * 展示
     */
    void onAdShow();

    /**
     * 关闭
     */
    void onAdClose();

    /**
     * 播放失败
     */
    void onVideoError();

    /**
     * 回调
     */
    void onVideoComplete(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

}
