/*
 * Reports a rewarded video ad's load result: an error, or success.
 */
package com.jallafen.gamesdk.listener;

/**
 * 功能描述:激励视频加载回调
 */
public interface LoadRewardVideoAdCallBackLister {

    void onError(int code, String message);

    void onRewardVideoAdLoad();
}
