/* Stand-in for the Guopan channel SDK (not in this repository): only the members that the project calls. */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.veltevio.sdk.util.ManifestUtils;

/** Follows the application's activities, so that the SDK knows the current one. */
public class ActivityLifeCycleHelper {
    private static Activity sCurrent;
    private static boolean sStarted;

    public static void startSupervision() {
        if (sStarted) {
            return;
        }
        sStarted = true;
        ((Application) ManifestUtils.getContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                sCurrent = activity;
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                sCurrent = activity;
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Activity getCurrentActivity() {
        return sCurrent;
    }
}
