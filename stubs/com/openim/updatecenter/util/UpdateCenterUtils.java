/*
 * Stand-in for the OpenIM update center's UpdateCenterUtils (not served by any registry): only the
 * member the app calls. It answers the running app's own versionName from its package info.
 */
package com.openim.updatecenter.util;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;

public class UpdateCenterUtils {

    public static String getVersionName() {
        Application app = ActivityThread.currentApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
