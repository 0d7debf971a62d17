/*
 * Exercises two things. First, the Baidu bridge (BaiduApi) is taken through init, login, purchase,
 * account switch, session loss and exit; one Observer records every callback as a short string,
 * and the test checks the newest entry after each step. Second, BaiduSplashActivity is checked
 * against a local HttpServer that serves the update check. answer() starts that server and then
 * writes its address into the app's gp_update_url meta-data, so each splash built afterwards
 * queries it.
 */
package com.veltevio.sdk.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.baidu.gamesdk.BDGameSDK;
import com.minelor.GameTestBase;
import com.minelor.project.AppActivity;
import com.sun.net.httpserver.HttpServer;
import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUserObsv;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class BaiduTest extends GameTestBase {

    /**
     * Receives all five observer kinds and appends each callback to events in arrival order as
     * "<kind> <code>", so one list shows both the sequence and the result codes.
     */
    static class Observer implements IGPSDKInitObsv, IGPUserObsv, IGPPayObsv, IGPExitObsv, IGPSDKInnerEventObserver {
        final List<String> events = new ArrayList<String>();

        public void onInitFinish(GPSDKInitResult r) { events.add("init " + r.mInitErrCode); }
        public void onFinish(GPUserResult r) { events.add("user " + r.mErrCode); }
        public void onPayFinish(GPPayResult r) { events.add("pay " + r.mErrCode); }
        public void onExitFinish(GPExitResult r) { events.add("exit " + r.mResultCode); }
        public void onSdkLogout() { events.add("sdkLogout"); }
        public void onSdkSwitchAccount() { events.add("switch"); }

        /**
         * On an empty list this asks for index -1 and throws IndexOutOfBoundsException, so call it
         * only after at least one callback has arrived.
         */
        String last() {
            return events.get(events.size() - 1);
        }
    }

    @Test
    public void bridgeLoginBuyExitAndAccountSwitch() {
        launchFromSplash();
        BaiduApi api = BaiduApi.getInstance();
        Observer obsv = new Observer();
        // Registering obsv here is what makes the later sdkLogout entries land in the same list as
        // the init, user and pay results.
        api.setSDKInnerEventObserver(obsv);
        api.initSdk(activity, "id", "key", obsv);
        assertEquals("init 0", obsv.last());

        api.login(activity, obsv);
        assertEquals("user 0", obsv.last());
        // The bridge passes on the uid and access token of the session that BDGameSDK holds, so
        // the two must match right after login.
        assertEquals(BDGameSDK.getLoginUid(), api.getLoginUin());
        assertEquals(BDGameSDK.getLoginAccessToken(), api.getLoginToken());
        // Replays the saved login listener with a late failure: SDK code -5 reaches the observer
        // as "user 1".
        BDGameSDK.loginListener.onResponse(-5, "failed", null);
        assertEquals("user 1", obsv.last());

        GPSDKGamePayment payment = new GPSDKGamePayment();
        payment.mSerialNumber = "order-1";
        payment.mItemName = "60 gems";
        payment.mItemPrice = 6f;
        api.buy(payment, obsv);
        assertEquals("the billing stand-in answers unpaid", "pay 1000", obsv.last());
        // Each pair is {SDK pay code, code the observer should get}. For example, -32 is expected
        // as "pay 6", while both -31 and -7 fall to 1000.
        int[][] codes = {{0, 0}, {-32, 6}, {-30, 4}, {-31, 1000}, {-7, 1000}};
        for (int[] code : codes) {
            // Reuses the listener saved by the pay call above; each call adds exactly one event,
            // so last() shows the mapped code.
            BDGameSDK.payListener.onResponse(code[0], "", null);
            assertEquals("pay " + code[1], obsv.last());
        }

        // account switched in the float window: the next login takes the new account at once
        BDGameSDK.changeAccountListener.onResponse(0, "switched", null);
        // A successful switch reaches the observer as sdkLogout, not as the "switch" entry.
        assertEquals("sdkLogout", obsv.last());
        // The uid is read before reLogin. The equality below can hold only if reLogin reports the
        // session that already exists, because a fresh BDGameSDK.login would issue the next uid.
        String switchedUid = BDGameSDK.getLoginUid();
        // A fresh observer, so next.events counts only what happens from reLogin onwards.
        Observer next = new Observer();
        api.reLogin(activity, next);
        assertEquals("user 0", next.last());
        assertEquals(switchedUid, api.getLoginUin());

        BDGameSDK.changeAccountListener.onResponse(-20, "cancelled", null);
        // A cancelled switch (-20) must add nothing, so the single "user 0" entry stays.
        assertEquals(1, next.events.size());
        // A failed switch (-21) reports sdkLogout and clears the uid on both the bridge and
        // BDGameSDK.
        BDGameSDK.changeAccountListener.onResponse(-21, "failed", null);
        assertEquals("sdkLogout", obsv.last());
        assertNull(api.getLoginUin());
        assertNull(BDGameSDK.getLoginUid());

        api.login(activity, obsv);
        // Session-invalid code 1 leaves the login in place; only code 0 drops it.
        BDGameSDK.sessionInvalidListener.onResponse(1, "", null);
        assertTrue(api.getLoginUin() != null);
        BDGameSDK.sessionInvalidListener.onResponse(0, "", null);
        assertNull(api.getLoginUin());

        api.exit(obsv);
        assertEquals("exit 1", obsv.last());
    }

    /**
     * Edits Robolectric's package info in place, so any later read of the manifest meta-data sees
     * the new URL.
     */
    private static void setUpdateUrl(String url) throws PackageManager.NameNotFoundException {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                .applicationInfo.metaData.putString("gp_update_url", url);
    }

    private static HttpServer answer(final int status, final String body) throws Exception {
        // Port 0 makes the system pick a free port; the real port is read back when the URL is
        // built below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            // Every request to /update gets this status and body. The length is sent in advance,
            // and all the bodies used here are non-empty.
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream os = exchange.getResponseBody();
            os.write(bytes);
            os.close();
        });
        server.start();
        setUpdateUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/update");
        return server;
    }

    private BaiduSplashActivity splashEnds() {
        final BaiduSplashActivity splash = Robolectric.buildActivity(BaiduSplashActivity.class).setup().get();
        // The splash must finish by itself and hand over to AppActivity, which is checked next.
        waitUntil(() -> splash.isFinishing());
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        return splash;
    }

    @Test
    public void splashShowsUpdateDialogAndEndsOnceDismissed() throws Exception {
        // update_res holds a JSON string that contains another object, hence the double escaping;
        // the dialog text expected below is its description and update_url joined by a newline.
        HttpServer server = answer(200, "{\"function_res\":{\"result\":200,\"update_res\":"
                + "\"{\\\"control\\\":1,\\\"new_version\\\":\\\"1.1\\\",\\\"update_url\\\":\\\"http://example.com/kkk.apk\\\","
                + "\\\"description\\\":\\\"New map\\\"}\"}}");
        try {
            final BaiduSplashActivity splash = Robolectric.buildActivity(BaiduSplashActivity.class).setup().get();
            waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("New map\nhttp://example.com/kkk.apk", shadowOf(dialog).getMessage().toString());
            // Waits more than two seconds with the dialog open; the splash still must not finish
            // until the dialog is dismissed.
            Thread.sleep(2200);
            waitUntil(() -> true);
            assertFalse(splash.isFinishing());
            dialog.dismiss();
            waitUntil(() -> splash.isFinishing());
        } finally {
            // Stops the server at once, even after a failed assertion, so no listener outlives the
            // test.
            server.stop(0);
        }
    }

    @Test
    public void splashEndsWithoutUpdateOnOtherAnswers() throws Exception {
        // Runs once before this test has called answer().
        splashEnds();
        // None of these bodies is an update: a 304 result, a missing result, text that is not
        // JSON, and a 200 with an empty update object.
        String[] bodies = {"{\"function_res\":{\"result\":304}}", "{\"function_res\":{}}", "not json",
                "{\"function_res\":{\"result\":200,\"update_res\":\"{}\"}}"};
        for (String body : bodies) {
            HttpServer server = answer(200, body);
            try {
                splashEnds();
                // The splash must end without showing any dialog.
                assertNull(ShadowDialog.getLatestDialog());
            } finally {
                server.stop(0);
            }
        }
        HttpServer failing = answer(500, "error");
        // Stopped before the splash runs, so the URL in the meta-data points at a closed port and
        // the request fails.
        failing.stop(0);
        splashEnds();
        // The server stays up here but answers 503.
        HttpServer down = answer(503, "busy");
        try {
            splashEnds();
        } finally {
            down.stop(0);
        }
    }
}
