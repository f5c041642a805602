/*
 * Shows a small pop-up at the top of an activity that says the cached user is logging in, with a
 * button that counts down from five seconds. The PopupWindow, its two text views and the timer are
 * static and shared across calls. The window is built once on the first call and reused after
 * that, and each call cancels the previous timer before it starts a new one. Tapping the button
 * calls listener.onClick and closes the pop-up; letting the countdown run out calls
 * listener.onFinish instead.
 */
package com.jallafen.gamesdk.jd.activity;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ResourceUtils;

public class JDToastDialog {
    private static CountDownTimer timer = null;
    private static PopupWindow popupWindow;
    private static TextView tvZH;
    private static TextView textZH;

    public static void show(final Activity mActivity, final JDPopWinListener listener) {
        // The content view is inflated only once, from the first activity passed in; later calls
        // reuse it even for another activity.
        if (null == popupWindow) {
            popupWindow = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout linearlayout = new LinearLayout(mActivity);
            View viewContent = inflater.inflate(ResourceUtils.getLayoutId(mActivity,"jd_toast_dialog_layout"), linearlayout);
            popupWindow.setContentView(viewContent);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(ResourceUtils.getStyleId(mActivity,"jd_PopupTopAnim"));
        }
        // Shows the window, anchored to the top of the given activity's decor view, before its
        // views are looked up and filled.
        popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        textZH = popupWindow.getContentView().findViewById(ResourceUtils.getId(mActivity, "jd_tv_user_zh"));
        String username = SPUtils.getInstance(mActivity).getString("username");
        textZH.setText(username + ",登录中");
        tvZH = popupWindow.getContentView().findViewById(ResourceUtils.getId(mActivity, "jd_tv_zh"));
        tvZH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the timer first stops onFinish from also firing after the click.
                timer.cancel();
                listener.onClick(v);
                popupWindow.dismiss();
            }
        });
        if (timer != null) {
            timer.cancel();
        }
        // Counts 5000 ms in 1000 ms ticks; adding 1000 before dividing rounds the label up, so a
        // tick at 4999 ms left shows 5 rather than 4.
        timer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvZH.setText("切换账号 " + (millisUntilFinished + 1000) / 1000);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
                timer.cancel();
                // Clearing the field lets the next show call skip its cancel step.
                timer = null;
                popupWindow.dismiss();
            }
        }.start();
    }
}
