/*
 * Base class for a platform adapter. Every SDK entry point (init, account, payment, exit, role
 * reporting, customer service, ads) and every activity lifecycle or permission hook is a public
 * method with an empty body. A subclass overrides only what it supports, and any other call does
 * nothing. It implements ProguardInterface, and hasInited together with initProject is the only
 * state it keeps.
 */
package com.jallafen.gamesdk.common.utils_base.parse.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jallafen.gamesdk.common.utils_base.interfaces.CallBackListener;
import com.jallafen.gamesdk.common.utils_base.interfaces.JDLoadRewardVideoAd;
import com.jallafen.gamesdk.common.utils_base.interfaces.JDRewardAdInteractionListener;
import com.jallafen.gamesdk.common.utils_base.proguard.ProguardInterface;

import java.util.HashMap;

public abstract class Project implements ProguardInterface {

    /**
     * Guarded by initProject's lock and only ever changes from false to true.
     */
    private boolean hasInited;

    /**
     * Synchronized so that concurrent callers see a single change; calls after the first return
     * early, and the method does nothing beyond setting the flag.
     */
    protected synchronized void initProject() {
        if (hasInited)
            return;
        hasInited = true;
    }

    @Override
    public String toString() {
        return "Project{" +
                " hasInited=" + hasInited +
                '}';
    }

    public void init(Activity activity, CallBackListener<String> callBackListener) {}

    public void setAccountCallBackLister(CallBackListener<Bundle> callBackLister) {}

    public void login(Activity activity) {}

    public void switchAccount(Activity activity) {}

    public void logout(Activity activity) {}

    public void pay(Activity activity, HashMap<String, Object> payParams, CallBackListener<Boolean> callBackListener) {}

    public void exit(Activity activity, CallBackListener<Boolean> callBackListener) {}

    public void submitRoleInfo(Activity activity, HashMap<String, Object> roleParams) {}

    public void extendFunction(Activity activity, HashMap<String, Object> roleParams) {}

    public void customerService(Activity activity, HashMap<String, Object> roleParams) {}

    /**
     * By default neither listener is ever called, so a caller waiting on them gets no answer
     * unless a subclass overrides this.
     */
    public void showAd(Activity activity, JDLoadRewardVideoAd adLoadListener, JDRewardAdInteractionListener rewardAdInteractionListener) {}

    public void onCreate(Activity activity, Bundle bundle) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

}
