/*
 * Checks the third-party SDK wrappers once the game has launched. It covers crash-report setup and
 * report calls, the names SdkTools reports for the SDK, channel and login SDK, and the analytics
 * calls. It also checks that the install-referrer broadcast reaches its receiver. Most results are
 * read back from Robolectric's captured log through logged().
 */
package com.minelor.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.minelor.GameTestBase;
import com.minelor.project.the3rd.The3rdHandler;
import com.minelor.project.the3rd.sdk.AdjustSDK;
import com.minelor.project.the3rd.sdk.BuglyReport;
import com.minelor.project.the3rd.sdk.FlurryEvent;
import com.minelor.project.the3rd.sdk.SdkTools;
import com.minelor.project.the3rd.sdk.TouTiaoSDKUtils;
import com.minelor.project.the3rd.sdk.TrackingIO;
import com.minelor.project.the3rd.sdk.sdk.BuglySdkUtils;
import com.minelor.project.the3rd.sdk.sdk.SdkFactory;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ThirdPartyTest extends GameTestBase {

    /**
     * Returns true as soon as any entry under the tag contains the text as a substring, and false
     * when the tag has no matching entry.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void buglyStartsWithTheAppAndGetsReports() {
        launchGame();
        // The handler keeps the application context, not the activity.
        assertEquals(activity.getApplicationContext(), The3rdHandler.app_context);
        assertEquals("bugly_app_id", CrashReport.getAppID());
        BuglySdkUtils.buglyReportInfo("player-9");
        BuglySdkUtils.buglyDebugInfo("shop", "opened");
        BuglyReport.addError("lua", "attempt to index nil", "stack");
        // Idling runs anything these calls posted to the main looper before CrashReport is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("player-9", CrashReport.getUserId());
        // No scene tag was set, so it stays 0, which matches the "; 0" in the logged line.
        assertEquals(0, CrashReport.getUserSceneTagId(activity));
        assertTrue(logged("BuglyReport", "buglyReportInfo: player-9 ; 0"));
    }

    @Test
    public void sdkToolsNamesSdksChannelAndLoginSdk() {
        launchGame();
        assertEquals("use_bugly", SdkTools.getUsedSdk());
        assertEquals("000119", SdkTools.getChannel());
        assertEquals("guopan", SdkTools.getLoginSDKName());
        // With no current SDK, the login SDK name falls back to "NONE".
        SdkFactory.setCurrentSdk(null);
        assertEquals("NONE", SdkTools.getLoginSDKName());
    }

    @Test
    public void analyticsAsWrittenAndInstallReferrerReceived() {
        launchGame();
        // These calls are only required to run; of their output, only the Flurry error line is
        // checked.
        FlurryEvent.addFlurryError("e1", "boom", "trace");
        FlurryEvent.addEvent("1", "login");
        FlurryEvent.sendEvent("1");
        FlurryEvent.addError("e1", "boom", "trace");
        AdjustSDK.addEvent("token");
        TrackingIO.setPayment("t", "alipay", "CNY", "6");
        TouTiaoSDKUtils.onLogin("guopan", "u1");
        assertTrue(logged("FlurryEvent", "addFlurryError, errorId: e1, message: boom, errorStr: trace"));

        // The package is set explicitly so the broadcast reaches this app's receiver, and idling
        // delivers it.
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("MyInstallReceiver", "onReceive"));
    }
}
