/* Stand-in for the publisher's SDK (not in this repository), a sign-in and order service: only the members that the project calls. */
package com.quavavia.sdklib.utils;

import android.util.Log;

public class LLLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
