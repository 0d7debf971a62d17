/* Stand-in for the publisher's SDK (not in this repository), a sign-in and order service: only the members that the project calls. */
package com.quavavia.sdklib.auth;

import android.app.Activity;

import com.quavavia.sdklib.open.reqinfo.OrderReq;

/** The SDK's own pay page; the stand-in's orders never ask for it (mode 0). */
public class AuthActivity extends Activity {
    public static OrderReq mOrderReq;
}
