/* Stand-in for the Guopan channel SDK (not in this repository): only the members that the project calls. */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Base of a channel bridge: keeps the session of the simulated login in mDataMap and tells the
 * observers the codes that the bridge gives it.
 */
public abstract class IBridgeApi implements IGPApi {
    protected int gp_pid;
    protected final HashMap<String, String> mDataMap = new HashMap<String, String>();
    protected boolean isLoginSwitchLoginSuccess;
    protected boolean mIsInitThirdSdkSuccess;
    protected String mNotifyUrl = "";
    private IGPSDKInnerEventObserver mInnerEventObserver;

    public abstract void login(Activity activity, IGPUserObsv obsv);

    public void login(Context context, IGPUserObsv obsv) {
        login((Activity) context, obsv);
    }

    public void setLogOpen(boolean open) {
    }

    /** Follows the game activity's resume, pause and destroy and hands each to this bridge. */
    public void onCreate(final Activity game) {
        game.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                if (activity == game) {
                    onResume(activity);
                }
            }

            public void onActivityPaused(Activity activity) {
                if (activity == game) {
                    onPause(activity);
                }
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
                if (activity == game) {
                    game.getApplication().unregisterActivityLifecycleCallbacks(this);
                    onDestroy(activity);
                }
            }
        });
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        mInnerEventObserver = observer;
    }

    public String getLoginUin() {
        return mDataMap.get("uid");
    }

    public String getLoginToken() {
        return mDataMap.get("token");
    }

    public void logout() {
        mDataMap.clear();
    }

    public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
        obsv.onUploadFinish(result);
    }

    protected Activity getActivity() {
        return ActivityLifeCycleHelper.getCurrentActivity();
    }

    protected int getPayMoneyInFen(GPSDKGamePayment payment) {
        return Math.round(payment.mItemPrice * 100);
    }

    protected void put3rdUserInfoInMap_simulateLogin(String uid, String userName, String token, IGPUserObsv obsv) {
        try {
            JSONObject session = new JSONObject().put("uid", uid).put("name", userName).put("token", token);
            mDataMap.put("uid", uid);
            mDataMap.put("token", token);
            onLoginSimulationSuccess(session);
            notifyGuopanUserObsv(obsv, 0);
        } catch (Exception e) {
            mDataMap.clear();
            notifyGuopanUserObsv(obsv, 1);
        }
    }

    protected void onLoginSimulationSuccess(JSONObject resObject) throws Exception {
    }

    protected void notifySDKLogoutSuccess() {
        if (mInnerEventObserver != null) {
            mInnerEventObserver.onSdkLogout();
        }
    }

    protected void notifyGuopanInitObsv(IGPSDKInitObsv obsv, int code) {
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = code;
        obsv.onInitFinish(result);
    }

    protected void notifyGuopanUserObsv(IGPUserObsv obsv, int code) {
        GPUserResult result = new GPUserResult();
        result.mErrCode = code;
        obsv.onFinish(result);
    }

    protected void notifyGuopanPayObsv(IGPPayObsv obsv, int code) {
        GPPayResult result = new GPPayResult();
        result.mErrCode = code;
        obsv.onPayFinish(result);
    }

    protected void notifyGuopanExitObsv(IGPExitObsv obsv, int code) {
        GPExitResult result = new GPExitResult();
        result.mResultCode = code;
        obsv.onExitFinish(result);
    }
}
