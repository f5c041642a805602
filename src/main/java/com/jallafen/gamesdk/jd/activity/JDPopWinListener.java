/*
 * onClick gets the tapped view; onFinish carries no data.
 */
package com.jallafen.gamesdk.jd.activity;

import android.view.View;

/**
 * 登录提示条回调：点击“切换账号”或倒计时结束
 */
public interface JDPopWinListener {

    void onClick(View view);

    void onFinish();
}
