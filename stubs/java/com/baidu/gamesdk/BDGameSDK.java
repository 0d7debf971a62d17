/* Stand-in for the Baidu game SDK (not in this repository), a sign-in and billing service: only the members that the project calls. */
package com.baidu.gamesdk;

import android.app.Activity;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

/**
 * Sign-in succeeds with a session made from the app id given to init; billing always answers
 * unpaid (-31). The listeners that the SDK would call later, and the activity it was last resumed
 * with, are kept in the public fields.
 */
public class BDGameSDK {
    public static IResponse<Void> changeAccountListener;
    public static IResponse<Void> sessionInvalidListener;
    public static IResponse<Void> loginListener;
    public static IResponse<PayOrderInfo> payListener;
    /** The activity that the SDK was last told is in the foreground, until it is paused. */
    public static Activity resumedActivity;
    private static int appId;
    private static int sessions;
    private static String loginUid;
    private static String loginToken;

    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> listener) {
        appId = setting.getAppID();
        listener.onResponse(0, "init", null);
    }

    public static void getAnnouncementInfo(Activity activity) {
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    public static void login(Activity activity, IResponse<Void> listener) {
        loginListener = listener;
        loginUid = appId + "-" + (++sessions);
        loginToken = UUID.randomUUID().toString();
        listener.onResponse(0, "login", null);
    }

    public static String getLoginUid() {
        return loginUid;
    }

    public static String getLoginAccessToken() {
        return loginToken;
    }

    public static void logout() {
        loginUid = null;
        loginToken = null;
    }

    public static void pay(Activity activity, PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> listener) {
        payListener = listener;
        listener.onResponse(-31, "unpaid", order);
    }

    public static void gameExit(Activity activity, OnGameExitListener listener) {
        listener.onGameExit();
    }

    public static void showFloatView(Activity activity) {
    }

    public static void closeFloatView(Activity activity) {
    }

    public static void onResume(Activity activity) {
        resumedActivity = activity;
    }

    public static void onPause(Activity activity) {
        resumedActivity = null;
    }
}
