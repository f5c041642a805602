/*
 * Receives events while a rewarded video ad plays: show, close, playback error and completion with
 * reward details.
 */
package com.jallafen.gamesdk.listener;

/**
 * 功能描述：激励视频改变回调
 */
public interface RewardAdInteractionCallBackListener {

	void onVideoError();
	
	void onAdShow();

	void onAdClose();

	void onVideoComplete(boolean rewardVerify, int rewardType, String rewardName, int rewardAmount, String erro);

}
