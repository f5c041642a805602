/*
 * Shows short toasts through one shared Toast, reusing it with new text; null content is ignored.
 */
package com.jallafen.gamesdk.common.utils_ui;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;

    //显示信息
    public static void showToast(Context context, String content) {
        if (null != content) {
            if (null == toast) {
                // Created with the first caller's context and reused afterwards.
                toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
            } else {
                toast.setText(content);
            }
            toast.show();
        }

    }


}
