/*
 * Builds an expanded floating panel that slides in from the left or right edge, showing a home
 * image plus a grid of shortcut images parsed from the JSON string stored under "group" in
 * SPUtils. The constructor parses that list first, inflates the side-specific layout, loads every
 * image with Glide and then starts the slide-in animation, which is also where the Handler used by
 * timehide is created. Tapping the home image, or closeRunnable firing, plays the matching
 * slide-out, and when it ends GameFloatWindowMgr swaps this window for the small one. Tapping a
 * shortcut opens JDFloatBallActivity with that item's action string.
 */
package com.jallafen.gamesdk.jd.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ResourceUtils;
import com.jallafen.gamesdk.jd.activity.JDFloatBallActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameFloatWindowBigView extends LinearLayout{
    private final static String TAG = "GameFloatWindowBigView";
    private Context context;
    private View bigview;
    /**
     * leftOrRight is compared with these two values, and any value other than LEFT makes the
     * constructor inflate the right-side layout.
     */
    private final int LEFT = 0;
    private final int RIGHT = 1;
    private int leftOrRight;
    private ImageView imageView;
    /**
     * Number of shortcut images that fit in the top row before the rest spill into the second row.
     */
    private static final int IMAGE_COUNT = 4;
    private LinearLayout imageLayoutTop;
    private LinearLayout imageLayout;
    private List<ImageArray> list;
    /**
     * Stays null until bigFloatShowAnimation runs and finds bigview, so timehide depends on the
     * constructor having reached that point.
     */
    private Handler handler;
    public GameFloatWindowBigView(Context	context, int leftOrRight) {
        super(context);
        this.leftOrRight = leftOrRight;
        this.context = context;
        // Must run before the image loop below because it creates list; if parsing fails early,
        // list stays empty and no shortcut images are added.
        getImageArray();

        if(leftOrRight == LEFT) {
            LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context ,"jd_gamesdk_layout_big_float_left"), this);
        } else {
            LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context ,"jd_gamesdk_layout_big_float_right"), this);
        }
        bigview = findViewById(ResourceUtils.getId(context, "game_big_float_view"));

        imageView = findViewById(ResourceUtils.getId(context, "game_big_float_iv"));
        imageView.setOnClickListener(bigFloatExitAnimationListener);
        // The home image URL comes from the string stored under "home".
        String url = SPUtils.getInstance(context).getString("home");
        Glide.with(context).load(url).fitCenter().into(imageView);

        imageLayoutTop = findViewById(ResourceUtils.getId(context, "image_layout_top"));
        // Each view id is the item's index in list, which imageClickListener uses to find the
        // item again.
        for(int i=0; i < list.size(); i++) {
            ImageView image = new ImageView(context);
            // LinearLayout.LayoutParams sizes are in pixels, so each shortcut is 100 by 90 pixels
            // regardless of screen density.
            image.setLayoutParams(new LayoutParams(100,90));
            image.setId(list.get(i).getId());
            image.setOnClickListener(imageClickListener);
            Glide.with(context).load(list.get(i).getImageUrl()).fitCenter().into(image);
            // The first IMAGE_COUNT images go into the top row, the rest into the second row
            if(i < IMAGE_COUNT) {
                imageLayoutTop.addView(image);
            }
            else {
                // With 6 items, indexes 0 to 3 fill the top row and 4 to 5 this second row. The
                // second row is made visible only when there are more than IMAGE_COUNT items.
                imageLayout = findViewById(ResourceUtils.getId(context, "image_layout"));
                imageLayout.addView(image);
                imageLayout.setVisibility(View.VISIBLE);
            }
        }

        // Runs last so the slide-in animates the fully populated panel.
        bigFloatShowAnimation(leftOrRight);
    }

    /**
     * Schedules closeRunnable on handler to close the panel automatically after 3000 ms.
     */
    public void timehide()  {
        handler.postDelayed(closeRunnable, 3000);
    }

    /**
     * Wraps the exit animation in a catch-all so a failure during the timed close is logged
     * instead of propagating out of the Handler callback.
     */
    Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                bigFloatExitAnimation(leftOrRight);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "exception...");
            }

        }
    };

    private void bigFloatShowAnimation(int leftOrRight) {
        Animation mAnimation = null;
        if(leftOrRight == LEFT) {
            mAnimation = AnimationUtils.loadAnimation(context, ResourceUtils.getAnimId(context, "jd_gamesdk_slide_in_left"));
        } else if(leftOrRight == RIGHT) {
            mAnimation = AnimationUtils.loadAnimation(context, ResourceUtils.getAnimId(context, "jd_gamesdk_slide_in_right"));
        }
        if(bigview != null) {
            bigview.startAnimation(mAnimation);
            // A no-argument Handler binds to the Looper of the thread running the constructor.
            handler = new Handler();
        }
    }


    OnClickListener bigFloatExitAnimationListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            bigFloatExitAnimation(leftOrRight);
        }
    };

    /**
     * The window swap waits for onAnimationEnd, so the panel stays on screen until the slide-out
     * finishes.
     */
    private void bigFloatExitAnimation(int leftOrRight) {
        Animation mAnimation = null;
        if(leftOrRight == LEFT) {
            mAnimation = AnimationUtils.loadAnimation(context, ResourceUtils.getAnimId(context, "jd_gamesdk_slide_out_left"));
        } else if(leftOrRight == RIGHT) {
            mAnimation = AnimationUtils.loadAnimation(context, ResourceUtils.getAnimId(context, "jd_gamesdk_slide_out_right"));
        }

        bigview.startAnimation(mAnimation);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Order is status first, then this big window is removed and the small window is
                // created in its place.
                GameFloatWindowMgr.winStatus = 1;
                GameFloatWindowMgr.removeBigWindow(context);
                GameFloatWindowMgr.createSmallWindow(context);
            }
        });
    }

    /**
     * One shortcut: id is its position in the stored JSON array, imageUrl feeds Glide and action
     * is passed to JDFloatBallActivity.
     */
    class ImageArray {
        private int id;
        private String imageUrl;
        private String action;
        public int getId() {
            return id;
        }
        public void setId(int id) {
            this.id = id;
        }
        public String getImageUrl() {
            return imageUrl;
        }
        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
        public String getAction() {
            return action;
        }
        public void setAction(String action) {
            this.action = action;
        }
    }

    /**
     * Expects a JSON array of objects each holding "image" and "action". For example, two objects
     * give items with ids 0 and 1. A JSONException, such as a missing key, stops the loop, so
     * items parsed before it are kept and the rest are dropped. list is created before the try, so
     * it is never null afterwards.
     */
    private void getImageArray() {
        String str = SPUtils.getInstance(context).getString("group");
        list = new ArrayList<ImageArray>();
        JSONArray array;
        try {
            array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ImageArray img = new ImageArray();
                img.setId(i);
                img.setImageUrl(item.getString("image"));
                img.setAction(item.getString("action"));
                list.add(img);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Finds the item whose id equals the clicked view's id by a linear scan and launches
     * JDFloatBallActivity with its action as the "action" extra. Only the first match is used.
     */
    OnClickListener imageClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            for(int i = 0; i< list.size(); i++) {
                if(v.getId() == list.get(i).getId()) {
                    Intent intent = new Intent(context, JDFloatBallActivity.class);
                    intent.putExtra("action", list.get(i).getAction());
                    context.startActivity(intent);
                    break;
                }
            }
        }
    };
}
