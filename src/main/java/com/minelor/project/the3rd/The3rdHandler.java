package com.minelor.project.the3rd;

import android.app.Activity;
import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Starts the third-party layer from the game activity. Bugly reads its app id from the manifest's
 * BUGLY_APPID meta-data.
 */
public class The3rdHandler {

    public static Context app_context = null;

    public static void init(Activity activity) {
        app_context = activity.getApplicationContext();
        CrashReport.initCrashReport(app_context);
    }
}
