/*
 * Holds the single channel Project. init creates the manager once, loadProject builds the project
 * from a class name by reflection and runs its initProject, and getProject returns it to JDSDKAPI.
 */
package com.jallafen.gamesdk.common.utils_base.parse.project;

import android.content.Context;

import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;

/**
 * 功能描述：按类名反射加载渠道的 Project
 */
public class ProjectManager {

    private static ProjectManager instance;

    private Project project;

    public static synchronized ProjectManager init(Context context) {
        if (instance == null) {
            instance = new ProjectManager();
        }
        return instance;
    }

    public void loadProject(String className) {
        try {
            // The class needs a public no-argument constructor. If the class lookup fails, the
            // previously loaded project is kept.
            project = (Project) Class.forName(className).newInstance();
            project.initProject();
            LogUtils.d("ProjectManager", "加载渠道：" + project);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 已加载的渠道，未加载时为 null
     */
    public static Project getProject() {
        return instance == null ? null : instance.project;
    }
}
