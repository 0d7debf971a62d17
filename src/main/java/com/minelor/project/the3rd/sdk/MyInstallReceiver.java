/*
 * Receives broadcasts and only logs each arrival under its tag. The context and intent are never
 * read.
 */
package com.minelor.project.the3rd.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.minelor.engine.utils.system.DebugUtil;

public class MyInstallReceiver extends BroadcastReceiver {
    private static final String TAG = "MyInstallReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugUtil.LogInfo(TAG,"onReceive");
    }
}
