/*
 * Three exit outcomes, each a callback without arguments.
 */
package com.jallafen.gamesdk.listener;

/**
 * 功能描述：退出回调；渠道没有退出框时回调 onNotExitDialog，由游戏自己弹框
 */
public interface ExitCallBackLister {

    void onExitDialogSuccess();

    void onExitDialogCancel();

    void onNotExitDialog();
}
