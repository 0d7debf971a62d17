/*
 * Wraps one channel adapter built for the game activity. It forwards each login, payment, role,
 * exit, exception and lifecycle call to that adapter unchanged, so callers depend only on this
 * class. The constructor creates the adapter and calls onCreateHook at once, so building this
 * object during the activity's onCreate runs the adapter's create step. Only getLoginSDKName
 * answers by itself, with a fixed name.
 */
package com.quavavia.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.quavavia.sdklib.open.IExceptionCallback;
import com.quavavia.sdklib.open.ILLSDKExitCallback;
import com.quavavia.sdklib.open.ILLSDKExitListener;
import com.quavavia.sdklib.open.ILLSDKInitCallback;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;

import java.util.HashMap;

/**
 * The channel SDK as the game sees it: built with the game activity, it hands each call on to the
 * Guopan channel adapter.
 */
public class GuopanChannelSdk {

    /**
     * The adapter is final and set in the constructor, so each forwarding method has it non-null.
     */
    private final GuopanChannelAdapter adapter;

    public GuopanChannelSdk(Activity activity) {
        adapter = new GuopanChannelAdapter(activity);
        // Runs the adapter's create step here, because no onCreate callback is forwarded.
        adapter.onCreateHook();
    }

    public String getLoginSDKName() {
        return "guopan";
    }

    public void init(Context context, ILLSDKInitCallback callback) {
        adapter.init(context, callback);
    }

    public void login(Context activity) {
        adapter.login(activity);
    }

    public void logout() {
        adapter.logout();
    }

    public void pay(Context activity, OrderReq orderReq) {
        adapter.pay(activity, orderReq);
    }

    public void uploadRoleInfo(RoleInfoReq info) {
        adapter.uploadRoleInfo(info);
    }

    public void exit(ILLSDKExitListener exitListener, ILLSDKExitCallback exitCallback) {
        adapter.exit(exitListener, exitCallback);
    }

    public String getSdkVersion() {
        return adapter.getSdkVersion();
    }

    public void setExceptionCallback(IExceptionCallback exceptionCallback) {
        adapter.setExceptionCallback(exceptionCallback);
    }

    public void handleException(Thread t, Throwable e) {
        adapter.handleException(t, e);
    }

    public void setExtendData(HashMap<String, String> extendData) {
        adapter.setExtendData(extendData);
    }

    public void onKeyBack() {
        adapter.onKeyBack();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        adapter.onActivityResult(requestCode, resultCode, intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        adapter.onConfigurationChanged(newConfig);
    }

    public void onNewIntent(Intent intent) {
        adapter.onNewIntent(intent);
    }

    public void onStart() {
        adapter.onStart();
    }

    public void onResume() {
        adapter.onResume();
    }

    public void onPause() {
        adapter.onPause();
    }

    public void onStop() {
        adapter.onStop();
    }

    public void onRestart() {
        adapter.onRestart();
    }

    public void onDestroy() {
        adapter.onDestroy();
    }
}
