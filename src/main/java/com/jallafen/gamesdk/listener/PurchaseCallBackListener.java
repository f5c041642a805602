/*
 * Pay outcome: success, cancel, or failure with code and message.
 */
package com.jallafen.gamesdk.listener;

/**
 * 功能描述：支付回调
 */
public interface PurchaseCallBackListener {

    void onSuccess();

    void onFailure(int code, String msg);

    void onCancel();
}
