/*
 * Shows the collapsed edge tab of the floating window on the left or right side, with an image
 * whose URL is read from SPUtils under "home_left" or "home_right". Only the ImageView field for
 * the chosen side is assigned. Tapping the tab sets GameFloatWindowMgr.winStatus to 2, creates the
 * big window and then removes this one.
 */
package com.jallafen.gamesdk.jd.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ResourceUtils;

public class GameFloatWindowHideView extends LinearLayout {
    private Context context ;
    private ImageView hideViewLeft;
    private ImageView hideViewRight;
    /**
     * Any leftOrRight value other than this one selects the right-side layout and image.
     */
    private final int LEFT = 0;
    public GameFloatWindowHideView(Context context, int leftOrRight) {
        super(context);
        this.context = context;
        if(leftOrRight == LEFT) {
            LayoutInflater.from(context)
                    .inflate(
                            ResourceUtils.getLayoutId(context,
                                    "jd_gamesdk_layout_hide_float_left"), this);
            hideViewLeft = findViewById(ResourceUtils.getId(context, "game_hide_float_iv"));
            String url = SPUtils.getInstance(context).getString("home_left");
            Glide.with(context).load(url).fitCenter().into(hideViewLeft);
            hideViewLeft.setOnClickListener(listener);
        } else {
            LayoutInflater.from(context)
                    .inflate(
                            ResourceUtils.getLayoutId(context,
                                    "jd_gamesdk_layout_hide_float_right"), this);
            hideViewRight = findViewById(ResourceUtils.getId(context, "game_hide_float_iv"));
            String url = SPUtils.getInstance(context).getString("home_right");
            Glide.with(context).load(url).fitCenter().into(hideViewRight);
            hideViewRight.setOnClickListener(listener);
        }

    }

    /**
     * The big window is created before this hide window is removed, so the two are briefly both
     * present.
     */
    OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            GameFloatWindowMgr.winStatus = 2;
            GameFloatWindowMgr.createBigWindow(context);
            GameFloatWindowMgr.removeHideWindow(context);
        }
    };
}
