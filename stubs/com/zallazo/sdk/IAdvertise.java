/** Stand-in for the aggregator host's ad plug-in interface (outside code, not served by any registry). */
package com.zallazo.sdk;

public interface IAdvertise {

    void initAd();

    void loadVideo(AdvertiseEntity adver);

    void showVideo(int type, String orderID);

    void showSplash(int type);

    void showBanner(int type, int postion);

    boolean isSupportMethod(String method);
}
