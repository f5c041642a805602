/*
 * Application entry that loads a channel startup class by name before the base context attaches,
 * then starts ads and event reporting once the app is created.
 */
package com.jallafen.gamesdk.project;

import android.app.Application;
import android.content.Context;

import com.jallafen.gamesdk.ad.JDAdManager;
import com.jallafen.gamesdk.common.utils_base.parse.project.ProjectManager;
import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;
import com.jallafen.gamesdk.jd.report.JDGameTracking;

/**
 * 功能描述：通过反射获取不同渠道应用的启动类，简便原包进行初始化工作
 */
public class ProjectApplication extends Application {
    
    private String class_name = "com.jallafen.gamesdk.jd.JDGame";

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before super.attachBaseContext, so it works from the base context passed in.
        ProjectManager.init(base).loadProject(class_name);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Debug logging is switched off before the ad and report managers start.
        LogUtils.setDebugLogModel(false);
        //初始化广告
        JDAdManager.getInstance().initAd(ProjectApplication.this);
        //初始化上报
        JDGameTracking.getInstance().initReport(ProjectApplication.this);
    }
}
