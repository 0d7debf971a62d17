/* Stand-in for the publisher's SDK (not in this repository), a sign-in and order service: only the members that the project calls. */
package com.quavavia.sdklib.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.quavavia.sdklib.auth.AuthAccessToken;
import com.quavavia.sdklib.auth.UserInfo;
import com.quavavia.sdklib.common.api.ReqCallbackAbs;
import com.quavavia.sdklib.common.bean.RoleDefault;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;
import com.quavavia.sdklib.open.respinfo.OrderResp;
import com.quavavia.sdklib.open.respinfo.UserResp;
import com.veltevio.sdk.util.ManifestUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.UUID;

/**
 * The SDK's hub. Its server answers are made here: a login with a uid and a token gets a session
 * (code 1) with a new token, and an order that passes checkOrderParam gets code 1, mode 0 and a
 * new order id. Results reach the callback that the game handed in with SDKInitCall.
 */
public class SDKBridge {
    private static final String TAG = "SDKBridge";
    private static final SDKBridge INSTANCE = new SDKBridge();
    private AuthAccessToken access;
    private ILLSDKInitCallback llsdkCallback;
    private IExceptionCallback exceptionCallback;
    private IHandlerCallback handlerCallback;
    private String initReqExtends;

    public static SDKBridge get() {
        return INSTANCE;
    }

    public void setAccess(AuthAccessToken access) {
        this.access = access;
    }

    public AuthAccessToken getAccess() {
        return access;
    }

    /** Fills the config's fields from the manifest meta-data of the same names; null when one is missing. */
    public <T> T check(Context context, Class<T> configClass) {
        try {
            ManifestUtils.init(context);
            Bundle meta = ManifestUtils.getManifestMetaData();
            T config = configClass.newInstance();
            for (Field field : configClass.getDeclaredFields()) {
                Object value = meta == null ? null : meta.get(field.getName());
                if (value == null) {
                    return null;
                }
                field.setAccessible(true);
                field.set(config, String.valueOf(value));
            }
            return config;
        } catch (Exception e) {
            Log.e(TAG, "check", e);
            return null;
        }
    }

    public void SDKInitCall(Context context, ILLSDKInitCallback callback) {
        llsdkCallback = callback;
        callback.onInitSuccess();
    }

    public ILLSDKInitCallback getLlsdkCallback() {
        return llsdkCallback;
    }

    public void setInitReqExtends(String extendData) {
        initReqExtends = extendData;
    }

    public void setHandlerCallback(IHandlerCallback callback) {
        handlerCallback = callback;
    }

    public boolean isAd() {
        return false;
    }

    public String getSDKVersion() {
        return "1.0";
    }

    public void commLogin(Context context, StringBuilder params, ReqCallbackAbs callback) {
        String uid = null;
        for (String pair : params.toString().split("&")) {
            if (pair.startsWith("uid=")) {
                uid = pair.substring(4);
            }
        }
        if (uid == null || uid.isEmpty() || !params.toString().contains("token=")) {
            callback.onError(false);
            return;
        }
        try {
            callback.onResponse(new JSONObject().put("code", 1).put("msg", "ok").put("uid", uid)
                    .put("token", UUID.randomUUID().toString()).toString());
        } catch (JSONException e) {
            callback.onError(false);
        }
    }

    public UserInfo parseLogin(String result) {
        try {
            JSONObject json = new JSONObject(result);
            return new UserInfo(json.getInt("code"), json.optString("msg"), json.optString("uid"), json.optString("token"));
        } catch (JSONException e) {
            return null;
        }
    }

    public void loginSuccCallback(UserResp user) {
        if (handlerCallback != null) {
            handlerCallback.onLogin(false);
        }
        if (llsdkCallback != null) {
            llsdkCallback.onLoginSuccess(user);
        }
    }

    public boolean checkOrderParam(OrderReq orderReq) {
        return orderReq != null && orderReq.getOrderDesc() != null && !orderReq.getOrderDesc().isEmpty()
                && orderReq.getAmount() > 0;
    }

    public void commGetOrder(Context context, String uid, String packageName, OrderReq orderReq, ReqCallbackAbs callback) {
        try {
            callback.onResponse(new JSONObject().put("code", 1).put("mode", 0)
                    .put("orderId", UUID.randomUUID().toString().replace("-", "")).put("msg", "ok").toString());
        } catch (JSONException e) {
            callback.onError(false);
        }
    }

    public OrderResp parseOrder(String result) {
        try {
            JSONObject json = new JSONObject(result);
            return new OrderResp(json.getInt("code"), json.optInt("mode"), json.optString("orderId"), json.optString("msg"));
        } catch (JSONException e) {
            return null;
        }
    }

    public void setRoleDataOrDefault(RoleInfoReq req, RoleDefault defaults) {
        req.applyDefaults(defaults);
    }

    public void paySuccCallback() {
        if (llsdkCallback != null) {
            llsdkCallback.onPaySuccess();
        }
    }

    public void payFailedCallback(int code, String msg) {
        if (llsdkCallback != null) {
            llsdkCallback.onPayFailed(code, msg);
        }
    }

    public void setExceptionCallback(IExceptionCallback callback) {
        exceptionCallback = callback;
    }

    public void handleToSDKException(Thread thread, Throwable e) {
        if (exceptionCallback != null) {
            exceptionCallback.onException(thread, e);
        }
    }

    public void onSDKKeyBack(Context context) {
    }

    public void exitProcess(Context context) {
        ((Activity) context).finish();
    }

    public void onSDKActivityResult(Context context, int requestCode, int resultCode, Intent intent) {
    }

    public void onSDKConfigurationChanged(Context context, Configuration newConfig) {
    }

    public void onSDKNewIntent(Context context, Intent intent) {
    }

    public void onSDKStart(Context context) {
    }

    public void onSDKResume(Context context) {
    }

    public void onSDKPause(Context context) {
    }

    public void onSDKStop(Context context) {
    }

    public void onSDKRestart(Context context) {
    }

    public void onSDKDestroy(Context context) {
    }

    public void showFloatingView(Context context) {
    }

    public void dismissFloatingView(Context context) {
    }
}
