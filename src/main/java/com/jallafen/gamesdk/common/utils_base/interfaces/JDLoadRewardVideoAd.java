/*
 * Callback pair reporting whether a rewarded video ad loaded or failed.
 */
package com.jallafen.gamesdk.common.utils_base.interfaces;

public interface JDLoadRewardVideoAd {

    /**
     * 下载成功回调
     */
    void onRewardVideoAdLoad();

    /**
     * 下载失败回调
     */
    void onError(int code, String message);
}
