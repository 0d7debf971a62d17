/* Stand-in for the publisher's SDK (not in this repository), a sign-in and order service: only the members that the project calls. */
package com.quavavia.sdklib.open;

import com.quavavia.sdklib.open.respinfo.UserResp;

/** The game's callback, handed in with init: every result of the SDK reaches it. */
public interface ILLSDKInitCallback {
    void onInitSuccess();

    void onLoginSuccess(UserResp user);

    void onLogout();

    void onPaySuccess();

    void onPayFailed(int code, String msg);
}
