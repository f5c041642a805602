/*
 * Requests and plays a rewarded video through the TTAdSdk ad library, using one shared instance.
 * initAd must run first, to start the SDK with the app id read from the manifest meta-data. showAd
 * then loads an ad for the code id from meta-data and plays it once the video is cached. The two
 * load callbacks share mttRewardVideoAd and mIsLoaded: the load callback stores the ad and wires
 * its interaction listener, and the cache callback shows the ad and clears it. Load results go to
 * the caller's JDLoadRewardVideoAd, and playback events go to its JDRewardAdInteractionListener.
 */
package com.jallafen.gamesdk.ad;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jallafen.gamesdk.common.utils_base.interfaces.JDLoadRewardVideoAd;
import com.jallafen.gamesdk.common.utils_base.interfaces.JDRewardAdInteractionListener;
import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ParameterUtils;
import com.jallafen.gamesdk.common.utils_base.utils.T;

/**
 * 广告管理中心
 *
 */
public class JDAdManager {

    // 单例
    private static volatile JDAdManager INSTANCE;
    /**
     * Set true when a video finishes caching and back to false when a new ad object arrives; it
     * only gates the show step in onRewardVideoCached.
     */
    private boolean mIsLoaded = false;
    private TTAdNative mTTAdNative;
    /**
     * Ad handed over by onRewardVideoAdLoad and waiting to be shown; it is set to null right after
     * it is shown, so each stored ad plays only once.
     */
    private TTRewardVideoAd mttRewardVideoAd;


    /**
     * Creates the one instance lazily with double-checked locking; the volatile field makes the
     * instance built inside the lock visible to threads that skip the lock.
     */
    public static JDAdManager getInstance() {
        if (INSTANCE == null) {
            synchronized (JDAdManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new JDAdManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 初始化广告
     */
    public void initAd(Context mContext) {
        // The meta-data key must be present in the manifest; whatever ParameterUtils returns for
        // it is passed straight to appId.
        String adAppid = ParameterUtils.getMetaData(mContext, "adAppid");
        TTAdSdk.init(mContext, new
                TTAdConfig
                .Builder().appId(adAppid).useTextureView(true).appName("经典测试").titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK).allowShowNotify(true)
                .debug(true)
                .directDownloadNetworkType(4)
                .supportMultiProcess(false)
                .asyncInit(true)
                .build());
    }

    /**
     * 展示广告
     */
    public void showAd(Activity activity, JDLoadRewardVideoAd loadRewardVideoAd, JDRewardAdInteractionListener rewardAdInteractionListener) {
        String adCodeId = ParameterUtils.getMetaData(activity, "adCodeId");
        // A fresh TTAdNative is created on each call, bound to this activity, and kept in the
        // field so the load request below runs on it.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adCodeId).setRewardName("奖励名称")
                .setRewardAmount(1).setUserID("").setMediaExtra("").setOrientation(2).build();
        // 开始请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.d("JDSDK", "请求广告失败：" + message);
                loadRewardVideoAd.onError(code, message);
            }

            // 视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
                mIsLoaded = true;
                LogUtils.d("JDSDK", "视频广告加载后");
                loadRewardVideoAd.onRewardVideoAdLoad();
                // Shows only if onRewardVideoAdLoad has already stored an ad; if the cache
                // callback arrives without one, or after the ad was shown and cleared, the user
                // gets a toast instead.
                if (mttRewardVideoAd != null && mIsLoaded) {
                    //在获取到广告后展示
                    mttRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                } else {
                    T.show(activity, "请先加载广告", Toast.LENGTH_LONG);
                }
            }

            // 成功请求到视频广告后的回调
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Resets the cached flag for the new ad; it becomes true again once this ad's
                // video is cached.
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                LogUtils.d("JDSDK", "视频广告的素材加载完毕");
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    //视频广告展示回调
                    @Override
                    public void onAdShow() {
                        LogUtils.d("JDSDK", "视频广告展示回调");
                        rewardAdInteractionListener.onAdShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtils.d("JDSDK", "广告的下载bar点击回调");
                    }

                    //视频广告关闭回调
                    @Override
                    public void onAdClose() {
                        LogUtils.d("JDSDK", "视频广告关闭回调");
                        rewardAdInteractionListener.onAdClose();
                    }

                    //视频广告播放完成回调
                    @Override
                    public void onVideoComplete() {
                        LogUtils.d("JDSDK", "视频播放完成回调");
                    }

                    @Override
                    public void onVideoError() {
                        LogUtils.d("JDSDK", "视频广告播放错误回调");
                        rewardAdInteractionListener.onVideoError();
                    }

                    //视频广告奖励验证回调
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                        LogUtils.d("JDSDK", "奖励验证回调：" + logString);
                        // Reward verification is what reaches the caller's onVideoComplete,
                        // carrying the verify flag, amount, name and error fields unchanged; the
                        // SDK's own onVideoComplete callback only logs.
                        rewardAdInteractionListener.onVideoComplete(rewardVerify, rewardAmount, rewardName, errorCode, errorMsg);
                    }

                    //视频广告跳过回调
                    @Override
                    public void onSkippedVideo() {
                        LogUtils.d("JDSDK", "视频广告跳过回调");
                    }
                });
            }
        });
    }

}
