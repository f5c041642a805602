package com.jallafen.gamesdk.listener;

/**
 * 功能描述：账号事件回调，code 1000 登录成功、1001 登录失败、1003 切换账号、1006 注销
 */
public interface AccountCallBackLister<T> {

    void onAccountEventCallBack(int code, T data);
}
