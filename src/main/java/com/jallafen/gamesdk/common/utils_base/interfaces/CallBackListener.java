/*
 * Carries one outcome: success with a typed payload, or failure with a code and message.
 */
package com.jallafen.gamesdk.common.utils_base.interfaces;

/**
 * 功能描述：通用结果回调
 */
public interface CallBackListener<T> {

    void onSuccess(T data);

    void onFailure(int code, String msg);
}
