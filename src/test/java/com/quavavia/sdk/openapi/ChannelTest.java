/*
 * Drives GuopanChannelSdk, taken from SdkFactory after a launch from the splash screen, through
 * init, login, pay, role upload, exceptions, logout and exit. GameCallback records every callback
 * in order, so each assertion indexes into the list by the steps taken before it. BDGameSDK
 * exposes resumedActivity and loginListener, which the test reads and calls directly. The main
 * looper is idled after login and pay because their results arrive through it.
 */
package com.quavavia.sdk.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.minelor.GameTestBase;
import com.minelor.project.the3rd.sdk.sdk.SdkFactory;
import com.quavavia.sdklib.open.IExceptionCallback;
import com.quavavia.sdklib.open.ILLSDKExitCallback;
import com.quavavia.sdklib.open.ILLSDKExitListener;
import com.quavavia.sdklib.open.ILLSDKInitCallback;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;
import com.quavavia.sdklib.open.respinfo.UserResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelTest extends GameTestBase {

    /** The game's side of the channel SDK. */
    static class GameCallback implements ILLSDKInitCallback, ILLSDKExitListener, ILLSDKExitCallback, IExceptionCallback {
        /**
         * Entries are appended in arrival order, so the index of an event depends on every earlier
         * step of the test.
         */
        final List<String> events = new ArrayList<String>();

        public void onInitSuccess() { events.add("init"); }
        /**
         * On success, the entry carries the response code and uid.
         */
        public void onLoginSuccess(UserResp user) { events.add("login " + user.getCode() + " " + user.getUid()); }
        public void onLogout() { events.add("logout"); }
        public void onPaySuccess() { events.add("paid"); }
        public void onPayFailed(int code, String msg) { events.add("payFailed " + code); }
        public void onExitBefore() { events.add("exitBefore"); }
        public void onExitAfter() { events.add("exitAfter"); }
        public void onExit() { events.add("exit"); }
        public void onException(Thread t, Throwable e) { events.add("exception " + e.getMessage()); }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void channelSdkInitLoginPayRoleExit() {
        launchFromSplash();
        GuopanChannelSdk sdk = SdkFactory.getCurrentSdk();
        GameCallback game = new GameCallback();
        sdk.init(activity, game);
        assertEquals("[init]", game.events.toString());
        assertEquals("1.0", sdk.getSdkVersion());
        // the channel bridge follows the game activity's pause and resume
        controller.pause();
        // Pausing clears the channel's resumed activity and resuming sets it back to the game
        // activity.
        assertNull(BDGameSDK.resumedActivity);
        controller.resume();
        assertSame(activity, BDGameSDK.resumedActivity);

        sdk.login(activity);
        idle();
        // A successful login gives code 1 and the uid from BDGameSDK, and it leaves the access
        // object logged in.
        assertEquals("login 1 " + BDGameSDK.getLoginUid(), game.events.get(1));
        assertTrue(SDKBridge.get().getAccess().isLogged());

        // a pay before any role is uploaded takes the default role
        sdk.pay(activity, new OrderReq("60 gems", 600));
        idle();
        assertEquals("paid", game.events.get(2));
        sdk.uploadRoleInfo(new RoleInfoReq(2, "r7", "Knight", 12, 0, "", "", "300"));
        assertEquals("roleName from the game, zone from the defaults", "Knight",
                SDKBridge.get().getAccess().getRoleInfoReq().getRoleName());
        // The zone comes out as "1" whatever the game passed in.
        assertEquals("1", SDKBridge.get().getAccess().getRoleInfoReq().getZone());

        HashMap<String, String> extend = new HashMap<String, String>();
        extend.put("server", "s1");
        sdk.setExtendData(extend);
        // setExtendData and onKeyBack are only required to run without effect on the event list.
        sdk.onKeyBack();
        sdk.setExceptionCallback(game);
        // handleException forwards the throwable to the callback set just before, with its
        // message.
        sdk.handleException(Thread.currentThread(), new IllegalStateException("lua panic"));
        assertEquals("exception lua panic", game.events.get(3));

        sdk.logout();
        assertEquals("logout", game.events.get(4));
        assertFalse(SDKBridge.get().getAccess().isLogged());
        // A second logout while already logged out adds no event, so the count stays at 5.
        sdk.logout();
        assertEquals(5, game.events.size());

        sdk.exit(game, game);
        // One exit call gives exitBefore, exit, exitAfter in that order.
        assertEquals("[exitBefore, exit, exitAfter]", game.events.subList(5, 8).toString());
        // Even with null callbacks, exit finishes the activity.
        sdk.exit(null, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginFailureAndOrderCheck() {
        launchFromSplash();
        GuopanChannelSdk sdk = SdkFactory.getCurrentSdk();
        GameCallback game = new GameCallback();
        sdk.init(activity, game);
        sdk.login(activity);
        idle();
        // the channel answers a later login with a failure
        BDGameSDK.loginListener.onResponse(-1, "cancelled", null);
        idle();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());

        sdk.pay(activity, new OrderReq("", 600));
        idle();
        sdk.pay(activity, new OrderReq("60 gems", 0));
        idle();
        // An empty product name and a zero amount each fail with code 2.
        assertEquals("[payFailed 2, payFailed 2]", game.events.subList(2, 4).toString());
    }
}
