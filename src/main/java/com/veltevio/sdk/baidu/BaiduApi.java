/*
 * Adapts BDGameSDK to the IBridgeApi bridge: initSdk registers the SDK's account-switch and
 * session listeners, login runs the SDK login and hands uid and token to
 * put3rdUserInfoInMap_simulateLogin, buy builds a PayOrderInfo and maps SDK result codes to
 * observer codes, and the lifecycle overrides forward to the SDK. The isLoginSwitchLoginSuccess
 * flag is state shared by the account-switch listener, login and logout. Once a floating-window
 * switch sets it, the next login reuses the SDK's current session instead of opening the SDK
 * login, and logout leaves the SDK session alone.
 */
package com.veltevio.sdk.baidu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.bridge.IBridgeApi;
import com.veltevio.sdk.util.ManifestUtils;

import org.json.JSONObject;

public class BaiduApi extends IBridgeApi {
    private static final String TAG = "BaiduApi";
    private static BaiduApi instance = null;

    /**
     * Double-checked lazy singleton; the constructor is private, so all callers share one instance
     * and its login state.
     */
    public static BaiduApi getInstance() {
        if (instance == null) {
            synchronized (BaiduApi.class) {
                if (instance == null) {
                    instance = new BaiduApi();
                }
            }
        }
        return instance;
    }

    private BaiduApi() {
        // When no manifest metadata is found, gp_pid keeps its inherited value.
        Bundle meta = ManifestUtils.getManifestMetaData();
        if (meta != null) {
            gp_pid = meta.getInt("gp_pid");
        }
    }

    /**
     * Set by login and reLogin; the account-switch branch of login reports to this stored
     * observer, not to the one passed in that call.
     */
    private IGPUserObsv mUserObsv;

    @Override
    public void initSdk(Context context, String app_id, String app_key, IGPSDKInitObsv obsv) {
        BDGameSDK.getAnnouncementInfo(getActivity());
        // A -20 code does nothing, and 0 marks a finished switch so the next login call skips the
        // SDK login. -21 and any other code clear cached user data and log out of the SDK. Every
        // code except -20 tells the game it has logged out.
        BDGameSDK.setSuspendWindowChangeAccountListener(getActivity(), new IResponse<Void>() {
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                switch (resultCode) {
                    case -20:
                        break;
                    case -21:
                        mDataMap.clear();
                        BDGameSDK.logout();
                        notifySDKLogoutSuccess();
                        break;
                    case 0:
                        isLoginSwitchLoginSuccess = true;
                        notifySDKLogoutSuccess();
                        break;
                    default:
                        mDataMap.clear();
                        //用户登出
                        BDGameSDK.logout();
                        notifySDKLogoutSuccess();
                        break;
                }
            }
        });
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Only a zero code logs out, through this class's logout so that bridge state is
                // reset along with the SDK session.
                if (resultCode == 0) {
                    logout();
                }
            }
        });
        // Success is reported at once because BDGameSDK.init itself runs in BaiduSplashActivity
        // before this point.
        notifyGuopanInitObsv(obsv, 0);
        mIsInitThirdSdkSuccess = true;
    }

    @Override
    public void login(final Activity context, final IGPUserObsv obsv) {
        // The flag is consumed once, and the SDK's current uid and token are passed on;
        // getLoginUid fills both of the first two arguments.
        if (isLoginSwitchLoginSuccess) {
            isLoginSwitchLoginSuccess = false;
            Log.i(TAG, "hasLoginSucc");
            put3rdUserInfoInMap_simulateLogin(BDGameSDK.getLoginUid(), BDGameSDK.getLoginUid(), BDGameSDK.getLoginAccessToken(), mUserObsv);
        } else {
            mUserObsv = obsv;
            BDGameSDK.login(context, new IResponse<Void>() {
                public void onResponse(int resultCode, String resultDesc, Void extraData) {
                    switch (resultCode) {
                        case 0:
                            //登录成功
                            put3rdUserInfoInMap_simulateLogin(BDGameSDK.getLoginUid(), BDGameSDK.getLoginUid(), BDGameSDK.getLoginAccessToken(), obsv);
                            break;
                        default:
                            // Any non-zero login code is reported to the observer as 1.
                            notifyGuopanUserObsv(obsv, 1);
                            break;
                    }
                }
            });
        }
    }

    @Override
    protected void onLoginSimulationSuccess(JSONObject resObject) throws Exception {
        // Base success handling runs first; the float view is then shown via runOnUiThread,
        // whatever thread delivers this callback.
        super.onLoginSimulationSuccess(resObject);
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                BDGameSDK.showFloatView(getActivity());
            }
        });
    }

    public void reLogin(Context context, IGPUserObsv obsv) {
        this.mUserObsv = obsv;
        this.login(context, obsv);
    }

    public void logout() {
        super.logout();
        // After an account switch the SDK session already belongs to the new account, so only
        // bridge state is cleared; otherwise the SDK is logged out too.
        if (!isLoginSwitchLoginSuccess) {
            BDGameSDK.logout();
        }
    }

    @Override
    public void buy(GPSDKGamePayment payParam, final IGPPayObsv obsv) {
        PayOrderInfo payOrderInfo = new PayOrderInfo(); //生成订单信息对象
        payOrderInfo.setCooperatorOrderSerial(payParam.mSerialNumber);                        //订单唯一标示
        payOrderInfo.setProductName(payParam.mItemName);                                        //商品信息
        // The amount comes from getPayMoneyInFen in cents, with ratio 1, so no conversion is
        // applied on the SDK side.
        payOrderInfo.setTotalPriceCent(getPayMoneyInFen(payParam));                     //价格信息，单位--分
        payOrderInfo.setRatio(1);                             //兑换比例
        payOrderInfo.setExtInfo("");   //扩展消息
        payOrderInfo.setCpUid(BDGameSDK.getLoginUid());
        BDGameSDK.pay(getActivity(), payOrderInfo, mNotifyUrl, new IResponse<PayOrderInfo>() {
            public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                // Result codes map to observer codes as 0 to 0, -32 to 6, -30 to 4, and -31 and
                // every other code to 1000.
                switch (resultCode) {
                    case 0:
                        //判断充值成功
                        notifyGuopanPayObsv(obsv, 0);
                        break;
                    case -31:
                        // 充值失败
                        notifyGuopanPayObsv(obsv, 1000);
                        break;
                    case -32:
                        notifyGuopanPayObsv(obsv, 6);
                        break;
                    case -30:
                        notifyGuopanPayObsv(obsv, 4);
                        break;
                    default:
                        //其它情况充值失败
                        notifyGuopanPayObsv(obsv, 1000);
                        break;
                }
            }

        });
    }

    @Override
    public void exit(final IGPExitObsv obsv) {
        // The observer is called only from onGameExit, always with code 1.
        BDGameSDK.gameExit(getActivity(), new OnGameExitListener() {
            @Override
            public void onGameExit() {
                notifyGuopanExitObsv(obsv, 1);
            }
        });
    }

    @Override
    public void onResume(Activity act) {
        super.onResume(act);
        BDGameSDK.onResume(act);
    }

    @Override
    public void onPause(Activity act) {
        super.onPause(act);
        BDGameSDK.onPause(act);
    }

    @Override
    public void onDestroy(Activity act) {
        super.onDestroy(act);
        // Closes the float view that onLoginSimulationSuccess showed.
        BDGameSDK.closeFloatView(act);
    }

}
