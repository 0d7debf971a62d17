/*
 * Sends debug log lines, custom errors and the user and scene tags to the Bugly crash reporting
 * library. Each method posts its work to the UI thread of the shared GameActivity.gameActivity, so
 * that activity must be set before any call. The call then returns before the work runs.
 * Exceptions raised inside the posted work are printed rather than passed back to the caller.
 */
package com.minelor.project.the3rd.sdk;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.system.DebugUtil;
import com.minelor.project.the3rd.The3rdHandler;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.inner.InnerApi;

public class BuglyReport {

    public static void info(final String debugTag, final String msg) {
        GameActivity.gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    BuglyLog.d(debugTag, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 记录拓展Key-Value的异常上报
     *
     * @param errorId  类型, 用于归类
     * @param errorStr 错误描述字符串， 用于在平台上查看
     */
    public static void addError(final String errorId, final String message, final String errorStr) {
        GameActivity.gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Passes errorStr ahead of message, the reverse of this method's parameter
                    // order.
                    InnerApi.postCocos2dxCrashAsync(6, errorId, errorStr, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void tag(final String userTag, final int userSceneTagId) {
        GameActivity.gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    DebugUtil.LogInfo("BuglyReport", "buglyReportInfo: " + userTag + " ; " + userSceneTagId);
                    // The user tag doubles as the Bugly user id, and it is logged first for local
                    // tracing.
                    CrashReport.setUserId(userTag);
                    // Needs The3rdHandler.app_context to be set by the time this runnable runs.
                    CrashReport.setUserSceneTag(The3rdHandler.app_context, userSceneTagId); //设置用户标签
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
