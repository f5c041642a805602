/** Stand-in for the reyun tracking SDK (outside code, not served by any registry): logs each call with its values. */
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

/**
 * Each method only logs its arguments, whereas the reyun SDK reports these calls as events to its
 * tracking service.
 */
public class Tracking {

    public static void setDebugMode(boolean debug) {
        Log.d("Tracking", "setDebugMode " + debug);
    }

    public static void initWithKeyAndChannelId(Application application, String appKey, String channelId) {
        Log.d("Tracking", "initWithKeyAndChannelId appKey=" + appKey + " channelId=" + channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.d("Tracking", "setRegisterWithAccountID " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.d("Tracking", "setLoginSuccessBusiness " + accountId);
    }

    public static void setOrder(String orderId, String currencyType, float amount) {
        Log.d("Tracking", "setOrder orderId=" + orderId + " currency=" + currencyType + " amount=" + amount);
    }

    public static void setPayment(String orderId, String paymentType, String currencyType, float amount) {
        Log.d("Tracking", "setPayment orderId=" + orderId + " type=" + paymentType + " currency=" + currencyType
                + " amount=" + amount);
    }
}
