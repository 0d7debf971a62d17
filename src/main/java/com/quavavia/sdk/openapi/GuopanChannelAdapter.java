/*
 * Connects a channel SDK, reached through an IGPApi handle, to the shared SDKBridge layer. Init
 * gets the handle asynchronously and initializes the channel SDK; only on success does it
 * initialize the ad SDK and the bridge. Login exchanges the channel's uid and token with the
 * bridge's server login and caches the result in the AuthAccessToken held by SDKBridge. Payment
 * requests an order first, then opens AuthActivity's pay page or calls the channel's buy. gpApi is
 * assigned only inside init's callback, so every later channel call must follow init. Lifecycle
 * events go to both SDKBridge and LLADSDK.
 */
package com.quavavia.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.veltevio.sdk.access.Callback;
import com.veltevio.sdk.access.GPApiFactory;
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
import com.quavavia.sdklib.auth.AuthAccessToken;
import com.quavavia.sdklib.auth.AuthActivity;
import com.quavavia.sdklib.auth.SDKLibBridge;
import com.quavavia.sdklib.auth.UserInfo;
import com.quavavia.sdklib.common.Global;
import com.quavavia.sdklib.common.api.ReqCallbackAbs;
import com.quavavia.sdklib.common.bean.RoleDefault;
import com.quavavia.sdklib.open.IExceptionCallback;
import com.quavavia.sdklib.open.IHandlerCallback;
import com.quavavia.sdklib.open.ILLSDKExitCallback;
import com.quavavia.sdklib.open.ILLSDKExitListener;
import com.quavavia.sdklib.open.ILLSDKInitCallback;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;
import com.quavavia.sdklib.open.respinfo.OrderResp;
import com.quavavia.sdklib.open.respinfo.UserResp;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.utils.ToastUtils;
import com.lingleigame.ad.sdk.openapi.ILLADInitCallback;
import com.lingleigame.ad.sdk.openapi.LLADSDK;
import com.lingleigame.ad.sdk.openapi.SDKADAdapter;

import java.util.HashMap;
import java.util.Locale;

class GuopanChannelAdapter {

    private final String logTag = getClass().getSimpleName();
    /**
     * Stored at construction and used for toasts, server requests, starting AuthActivity and every
     * lifecycle forward; pay, startGuopanPay and initGuopan cast a context to Activity, so the one
     * passed must be an Activity.
     */
    private Context context;
    /**
     * Loaded once by SDKBridge.check in the constructor; initGuopan reads the app id and key from
     * it.
     */
    private final GuopanConfig config;

    GuopanChannelAdapter(Context context) {
        this.context = context;
        // Installs a new AuthAccessToken in SDKBridge; the rest of the class reaches login state
        // only through SDKBridge.get().getAccess().
        SDKBridge.get().setAccess(new AuthAccessToken());
        config = SDKBridge.get().check(context, GuopanConfig.class);
    }

    /**
     * Null until the GPApiFactory callback in initGuopan assigns it; login, logout, pay,
     * uploadRoleInfo and exit call it directly, so they require init to have delivered it first.
     */
    private IGPApi gpApi;

    /**
     * May return null, which is why most callers check it before use.
     */
    AuthAccessToken getAccess() {
        return SDKBridge.get().getAccess();
    }

    /**
     * 1119 SDK 登录接口
     */
    void login(final Context activity) {
        ((Activity)activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gpApi.login(activity, new IGPUserObsv() {
                    @Override
                    public void onFinish(GPUserResult gpUserResult) {
                        if (gpUserResult == null) {
                            LLLog.e(logTag,"[LLSDK] guopan login result null");
                            return;
                        }
                        LLLog.e(logTag,"[LLSDK] guopan login " + gpUserResult.mErrCode);
                        // Code 0 continues to the server exchange using the uid and token the
                        // channel SDK now holds; code 1 shows a failure toast; any other code ends
                        // silently with no callback to the game.
                        switch (gpUserResult.mErrCode) {
                            case 0:
                                loginWithToken(gpApi.getLoginUin(), gpApi.getLoginToken());
                                break;
                            case 1:
                                ToastUtils.showToast(context, "登录失败");
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });

    }

    private void loginWithToken(final String uid, final String token) {
        //login
        if (StringUtils.isEmpty(uid) || StringUtils.isEmpty(token)){
            LLLog.e(logTag, "[LLSDK]-llLogin failed param null");
            ToastUtils.showToast(context, "登录失败");
            return;
        }
        // The request body is the form string uid=<uid>&token=<token>, so uid U1 and token T1
        // produce uid=U1&token=T1.
        SDKBridge.get().commLogin(context, new StringBuilder().append("uid=").append(uid).append("&token=").append(token), new ReqCallbackAbs(context) {
            @Override
            public void onError(boolean back) {
                ToastUtils.showToast(context, "登录失败");
            }

            @Override
            public void onResponse(String result) {
                //解析数据
                UserInfo userInfo = SDKBridge.get().parseLogin(result);
                LLLog.e(logTag, "[LLSDK]-llLogin response->" + result + " \nUserInfo:" + (userInfo == null ? "null" : userInfo.toString()));
                if (userInfo != null) {
                    //登陆成功
                    if (userInfo.getCode() == 1) {
                        final AuthAccessToken access = SDKBridge.get().getAccess();
                        //登录成功缓存access
                        if (access != null) {
                            // Marks the token logged in, clears the bridge's first-login and
                            // register flags and its temporary register user, and blanks the
                            // password before caching the user info.
                            access.setLogged(true);
                            //首次登录
                            SDKLibBridge.get().setIsFirstLogin(false);
                            SDKLibBridge.get().setIsRegisterLogin(false);
                            SDKLibBridge.get().setTempRegisterUser(null);
                            userInfo.setPassword("");
                            access.setUserInfo(userInfo);
                        }
                        // The game's success callback fires even when no token is held, so it does
                        // not depend on the cache above.
                        SDKBridge.get().loginSuccCallback(new UserResp(userInfo.getCode(), userInfo.getMsg(), userInfo.getUid(), userInfo.getToken()));
                    } else {
                        ToastUtils.showToast(context, userInfo.getMsg());
                    }
                } else {
                    ToastUtils.showToast(context, "登录失败");
                }
            }
        });
    }

    /**
     * Acts only while logged in: it logs out of the channel SDK and then clears local state; when
     * not logged in it does nothing.
     */
    void logout() {
        if (getAccess() != null && getAccess().isLogged()) {
            gpApi.logout();
            clearLoginState();
        }
    }

    /**
     * Also reached from the channel SDK's own logout event; the logged check turns a second call
     * into a no-op, so onLogout fires once per login.
     */
    void clearLoginState() {
        if (getAccess() != null && getAccess().isLogged()) {
            getAccess().setLogged(false);
            getAccess().setUserInfo(null);
            if (SDKBridge.get().getLlsdkCallback() != null) {
                SDKBridge.get().getLlsdkCallback().onLogout();
            }
        }
    }

    /**
     * 1119 SDK 支付接口
     */
    void pay(Context activity, final OrderReq orderReq) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                placeOrder(orderReq);
            }
        });
    }

    private void placeOrder(final OrderReq orderReq) {
        // Invalid parameters fail with code 2 before any request is sent.
        if (!SDKBridge.get().checkOrderParam(orderReq)) {
            SDKBridge.get().payFailedCallback(2, "参数错误");
            return;
        }
        LLLog.e(logTag, "[LLSDK] pay orderReq " + orderReq.toString());
        AuthAccessToken access = SDKBridge.get().getAccess();
        // Without a token the order is requested with an empty uid.
        String uid = access==null?"":access.getLoginUid();
        SDKBridge.get().commGetOrder(context, uid, Global.getPackageName(), orderReq, new ReqCallbackAbs(context) {
            @Override
            public void onError(boolean back) {
                SDKBridge.get().payFailedCallback(201, "订单请求失败");
            }

            @Override
            public void onResponse(String result) {
                final OrderResp orderResp = SDKBridge.get().parseOrder(result);
                LLLog.e(logTag, "[LLSDK]-get order->" + result + " OrderResp:" + (orderResp == null ? "" : orderResp.toString()));
                if (orderResp != null) {
                    // Code 1 means an order was created: mode 1 passes the request to AuthActivity
                    // through its static mOrderReq and opens the pay page, and any other mode pays
                    // through the channel SDK with the server's order id. Other codes forward the
                    // server's code and message; unparsable responses and request errors both
                    // report 201.
                    if (orderResp.getCode() == 1) {
                        if (orderResp.getMode() == 1) {//pay page in AuthActivity
                            AuthActivity.mOrderReq = orderReq;
                            context.startActivity(new Intent(context, AuthActivity.class)
                                    .putExtra("intent_start_pager", "view_pay"));
                        } else {//sdk
                            startGuopanPay(orderReq, orderResp.getOrderId());
                        }
                    } else {
                        SDKBridge.get().payFailedCallback(orderResp.getCode(), orderResp.getMsg());
                    }
                } else {
                    SDKBridge.get().payFailedCallback(201, "订单请求失败");
                }
            }
        });
    }

    private void startGuopanPay(OrderReq orderReq, String mSerialNumber) {
        GPSDKGamePayment payment = new GPSDKGamePayment();

        //商品的名称
        payment.mItemName = orderReq.getOrderDesc();
        payment.mPaymentDes = orderReq.getOrderDesc();

        //商品的价格
        String price = String.format(Locale.CHINA, "%.2f", orderReq.getAmount()/100f);
        try {
            payment.mItemPrice = Float.valueOf(price);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        payment.mItemCount = 1;
        payment.mCurrentActivity = (Activity) context;
        //请求生产的订单号
        payment.mSerialNumber = mSerialNumber;
        //要购买道具的mItemId: 金额加订单描述字符和取模
        int dn = 0;
        String des = orderReq.getOrderDesc();
        // Sums the char codes of the description: amount 600 with description ab gives 97+98=195,
        // and 195%37=10, so mItemId is goods600_10.
        for (int i = 0; i < des.length(); i++) {
            dn += des.charAt(i);
        }
        payment.mItemId =  "goods"+orderReq.getAmount() + "_" + (dn%37);
        LLLog.e(logTag, "[LLSDK] pay item id " + payment.mItemId);

        // Role fields come from the RoleInfoReq that uploadRoleInfo stored on the token, completed
        // by setRoleDataOrDefault with the same RoleDefault values used there.
        RoleInfoReq req = getAccess().getRoleInfoReq();
        SDKBridge.get().setRoleDataOrDefault(req, new RoleDefault(1, 11, 10, "1", "roleName", "1", "1"));
        LLLog.e(logTag, "[LLSDK] setRoleData pay " + req.toString());
        payment.mPlayerId = req.getRoleId();
        payment.mPlayerNickName = req.getRoleName();
        payment.mServerId = req.getZone();
        payment.mServerName = req.getZoneName();

        //游戏内货币与现金的兑换比例
        payment.mRate = 10;
        gpApi.buy(payment, new IGPPayObsv() {
            @Override
            public void onPayFinish(GPPayResult gpPayResult) {
                // A null result returns without any callback to the game.
                if (gpPayResult == null) {
                    return;
                }
                //每个结果只记录日志, 最后一律回调成功
                switch (gpPayResult.mErrCode) {
                    case 0:
                        LLLog.e(logTag, "[LLSDK] guopan pay success");
                        break;
                    case 5:
                        LLLog.e(logTag, "[LLSDK] guopan pay 支付回调:服务器错误");
                        break;
                    case 1:
                        LLLog.e(logTag, "[LLSDK] guopan pay 支付回调:用户被限制");
                        break;
                    case 2:
                        LLLog.e(logTag, "[LLSDK] guopan pay 支付回调:余额不足");
                        break;
                    case -1:
                        LLLog.e(logTag, "[LLSDK] guopan pay 支付回调:无登陆");
                        break;
                    case 4:
                        LLLog.e(logTag, "[LLSDK] guopan pay 支付回调:用户取消");
                        break;
                    case 6:
                        LLLog.e(logTag, "[LLSDK] guopan pay 支付回调:后台正在轮循购买");
                        break;
                    case 7:
                        LLLog.e(logTag, "[LLSDK] guopan pay 支付回调:后台购买成功");
                        break;
                    case 8:
                        LLLog.e(logTag, "[LLSDK] guopan pay 支付回调:后台购买超时");
                        break;
                    case -2:
                        LLLog.e(logTag, "[LLSDK] guopan pay 支付回调:参数错误");
                        break;
                    case 9:
                        LLLog.e(logTag, "[LLSDK] guopan pay 支付回调:登录态失效");
                        break;
                    case 1000:
                        LLLog.e(logTag, "[LLSDK] guopan pay 支付回调:其他错误");
                        break;
                    case 3:
                        LLLog.e(logTag, "[LLSDK] guopan pay 支付回调:该订单已经完成");
                        break;
                    default:
                        break;
                }
                SDKBridge.get().paySuccCallback();
            }
        });
    }

    /**
     * The game's callback is reached only when the channel init reports 0 and, in ad mode, the ad
     * init also reports 1.
     */
    void init(Context context, final ILLSDKInitCallback callback) {
        initGuopan(context, callback);
    }

    private void initGuopan(final Context context, final ILLSDKInitCallback callback) {
        // The factory hands back the IGPApi asynchronously; gpApi is set here, then onCreate
        // receives the context cast to Activity.
        GPApiFactory.getGPApiForMarshmellow(context, new Callback() {
            @Override
            public void onCallBack(IGPApi igpApi) {
                gpApi = igpApi;
                gpApi.setLogOpen(false);
                gpApi.onCreate((Activity)context);
                // The channel SDK's own logout event clears local state and notifies the game;
                // switch-account events are ignored.
                gpApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                    @Override
                    public void onSdkLogout() {
                        LLLog.e(logTag, "[LLSDK] guopan logout callback");
                        clearLoginState();
                    }

                    @Override
                    public void onSdkSwitchAccount() {

                    }
                });
                // Without a config initSdk is never called, so the init callback passed in never
                // fires.
                if (config != null) {
                    igpApi.initSdk(context, config.getLl_119_guopan_appid(), config.getLl_119_guopan_appkey(), new IGPSDKInitObsv() {
                        @Override
                        public void onInitFinish(GPSDKInitResult gpsdkInitResult) {
                            if(gpsdkInitResult != null){
                                LLLog.e(logTag, "[LLSDK] guopan init GPSDKInitResult mInitErrCode: " + gpsdkInitResult.mInitErrCode);
                                // Only code 0 continues; network, config and update errors are
                                // logged and the game callback is not called.
                                switch (gpsdkInitResult.mInitErrCode) {
                                    case 0:
                                        LLLog.e(logTag, "[LLSDK] guopan init 初始化回调:初始化成功");
                                        initAdAndSdk(context, callback);
                                        break;
                                    case 1:
                                        LLLog.e(logTag, "[LLSDK] guopan init 初始化回调:初始化网络错误");
                                        break;
                                    case 2:
                                        LLLog.e(logTag, "[LLSDK] guopan init 初始化回调:初始化配置错误");
                                        break;
                                    case 3:
                                        LLLog.e(logTag, "[LLSDK] guopan init 初始化回调:游戏需要更新");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * With ads enabled, the bridge init waits for the ad SDK and runs only when it answers code 1,
     * after storing its extend data; otherwise the bridge init runs at once.
     */
    private void initAdAndSdk(final Context context,final ILLSDKInitCallback callback){
        if (SDKBridge.get().isAd()) {
            LLADSDK.getInstance().initSDK(context, new ILLADInitCallback() {
                @Override
                public void onInitResponse(int code, String msg, String extendData) {
                    LLLog.e(logTag, "[LLSDK]-ad init code:" + code + " msg:" + msg);
                    if (code == 1) {
                        SDKBridge.get().setInitReqExtends(extendData);
                        SDKBridge.get().SDKInitCall(context, callback);
                    }
                }
            });
        } else {
            SDKBridge.get().SDKInitCall(context, callback);
        }
        // Registered right after the init call rather than inside its callback; login and register
        // events reach the ad adapter only in ad mode.
        SDKBridge.get().setHandlerCallback(new IHandlerCallback() {
            @Override
            public void onLogin(boolean isAutoLogin) {
                if (SDKBridge.get().isAd()) {
                    SDKADAdapter.get().loginSucc(context);
                }
            }

            @Override
            public void onRegister(boolean isAutoRegister) {
                if (SDKBridge.get().isAd()) {
                    SDKADAdapter.get().regSucc(context);
                }
            }
        });
    }

    String getSdkVersion() {
        return SDKBridge.get().getSDKVersion();
    }

    void onCreateHook() {

    }

    /**
     * 1119 SDK 上报角色信息接口
     */
    void uploadRoleInfo(RoleInfoReq info) {
        // The role is cached on the token only while logged in, and startGuopanPay later reads it
        // back; the upload to the channel SDK happens either way.
        if (getAccess() != null && getAccess().isLogged()) {
            getAccess().setRoleInfoReq(info);
        }
        SDKBridge.get().setRoleDataOrDefault(info, new RoleDefault(1, 11, 10, "1", "roleName", "1", "1"));
        LLLog.e(logTag, "[LLSDK] setRoleData " + info.toString());
        GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
        //角色信息类型转换为果盘的玩家行为码
        int playerAction = 100;
        if (info.getType() == 2){
            playerAction = 101;
        }else if(info.getType() == 3){
            playerAction = 102;
        }else if(info.getType() == 4){
            playerAction = 103;
        }
        gpsdkPlayerInfo.mType = playerAction;
        // Level and VIP level become strings by concatenation, so level 15 is sent as 15.
        gpsdkPlayerInfo.mGameLevel = "" + info.getRoleLevel();
        gpsdkPlayerInfo.mPlayerId = info.getRoleId();
        gpsdkPlayerInfo.mPlayerNickName = info.getRoleName();
        gpsdkPlayerInfo.mServerId = info.getZone();
        gpsdkPlayerInfo.mServerName = info.getZoneName();
        gpsdkPlayerInfo.mBalance = info.getBalance();
        gpsdkPlayerInfo.mGameVipLevel = "" + info.getRoleVipLevel();

        //玩家的门派
        gpsdkPlayerInfo.mPartyName = "";
        // The upload result is only logged; nothing is reported to the game.
        gpApi.uploadPlayerInfo(gpsdkPlayerInfo, new IGPUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
                if (gpUploadPlayerInfoResult == null) {
                    return;
                }
                LLLog.e(logTag, "[LLSDK] guopan role upload finish code " + gpUploadPlayerInfoResult.mResultCode);
            }
        });
    }

    /**
     * 1119 SDK 设置异常回调
     */
    void setExceptionCallback(IExceptionCallback exceptionCallback) {
        SDKBridge.get().setExceptionCallback(exceptionCallback);
    }

    void handleException(Thread t, Throwable e) {
        SDKBridge.get().handleToSDKException(t, e);
    }

    /**
     * Extend data is dropped when no token is held.
     */
    void setExtendData(HashMap<String, String> extendData) {
        if (getAccess() != null) {
            getAccess().setExtendData(extendData);
        }
    }

    void onKeyBack() {
        SDKBridge.get().onSDKKeyBack(context);
    }

    /******************** SDK生命周期处理 ********************/

    void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each lifecycle method forwards to SDKBridge with the stored context and then to LLADSDK.
        SDKBridge.get().onSDKActivityResult(context, requestCode, resultCode, intent);
        LLADSDK.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    void onConfigurationChanged(Configuration newConfig) {
        SDKBridge.get().onSDKConfigurationChanged(context, newConfig);
        LLADSDK.getInstance().onConfigurationChanged(newConfig);
    }

    void onNewIntent(Intent intent) {
        SDKBridge.get().onSDKNewIntent(context, intent);
        LLADSDK.getInstance().onNewIntent(intent);
    }

    void onStart() {
        SDKBridge.get().onSDKStart(context);
        LLADSDK.getInstance().onStart();
    }

    void onResume() {
        SDKBridge.get().onSDKResume(context);
        LLADSDK.getInstance().onResume();
        // The floating view is shown on resume and dismissed on pause and on stop.
        SDKBridge.get().showFloatingView(context);
    }

    void onPause() {
        SDKBridge.get().onSDKPause(context);
        LLADSDK.getInstance().onPause();
        hideFloatingView();
    }

    void onStop() {
        SDKBridge.get().onSDKStop(context);
        LLADSDK.getInstance().onStop();
        hideFloatingView();
    }

    void onRestart() {
        SDKBridge.get().onSDKRestart(context);
        LLADSDK.getInstance().onRestart();
    }

    private void hideFloatingView() {
        SDKBridge.get().dismissFloatingView(context);
    }

    void exit(final ILLSDKExitListener exitListener, final ILLSDKExitCallback exitCallback) {
        // Acts only when the channel exit returns code 1: exitListener wraps the exit with before
        // and after calls, and the bridge ends the process itself unless the game supplied
        // exitCallback, in which case that callback's onExit runs instead.
        gpApi.exit(new IGPExitObsv() {
            @Override
            public void onExitFinish(GPExitResult gpExitResult) {
                if (gpExitResult != null) {
                    switch (gpExitResult.mResultCode) {
                        case 1:
                            if (exitListener!= null) {
                                exitListener.onExitBefore();
                            }
                            if (exitCallback == null) {
                                SDKBridge.get().exitProcess(context);
                            } else {
                                exitCallback.onExit();
                            }
                            if (exitListener!= null) {
                                exitListener.onExitAfter();
                            }
                            break;
                        default:
                            break;
                    }

                }
            }
        });
    }

    void onDestroy() {
        SDKBridge.get().onSDKDestroy(context);
        LLADSDK.getInstance().onDestory();
    }
}
