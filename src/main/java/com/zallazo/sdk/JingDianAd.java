/*
 * Ad adapter that hands rewarded-video loading and showing to the JingDianSDK singleton; the type
 * and orderID arguments are ignored, and splash, banner and init do nothing.
 */
package com.zallazo.sdk;

public class JingDianAd implements IAdvertise {

    public void initAd() {
    }

    public void loadVideo(AdvertiseEntity adver) {
        JingDianSDK.getInstance().loadAd(adver);
    }

    public void showVideo(int type, String orderID) {
        JingDianSDK.getInstance().showAd();
    }

    public void showSplash(int type) {
    }

    public void showBanner(int type, int postion) {
    }

    public boolean isSupportMethod(String method) {
        return true;
    }

}
