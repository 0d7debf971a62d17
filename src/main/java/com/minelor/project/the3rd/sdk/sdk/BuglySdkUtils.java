/*
 * Provides thin static entry points into BuglyReport. User tags are sent with scene tag 0, and
 * debug messages are forwarded unchanged.
 */
package com.minelor.project.the3rd.sdk.sdk;

import com.minelor.project.the3rd.sdk.BuglyReport;

public class BuglySdkUtils {
    public static void buglyReportInfo(String userTag) {
        BuglyReport.tag(userTag, 0);
    }

    public static void buglyDebugInfo(String debugTag, String msg) {
        BuglyReport.info(debugTag, msg);
    }
}
