/* Stand-in for the publisher's SDK (not in this repository), a sign-in and order service: only the members that the project calls. */
package com.quavavia.sdklib.common.api;

import android.content.Context;

public abstract class ReqCallbackAbs {
    public ReqCallbackAbs(Context context) {
    }

    public abstract void onError(boolean back);

    public abstract void onResponse(String result);
}
