/* Stand-in for the channel ad SDK (not in this repository): its calls do nothing. */
package com.lingleigame.ad.sdk.openapi;

import android.content.Context;

public class SDKADAdapter {
    private static final SDKADAdapter INSTANCE = new SDKADAdapter();

    public static SDKADAdapter get() {
        return INSTANCE;
    }

    public void loginSucc(Context context) {
    }

    public void regSucc(Context context) {
    }
}
