/* Stand-in for the channel ad SDK (not in this repository): its calls do nothing. */
package com.lingleigame.ad.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public class LLADSDK {
    private static final LLADSDK INSTANCE = new LLADSDK();

    public static LLADSDK getInstance() {
        return INSTANCE;
    }

    public void initSDK(Context context, ILLADInitCallback callback) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestory() {
    }
}
