/* Stand-in for the Guopan channel SDK (not in this repository): only the members that the project calls. */
package com.veltevio.sdk.main;

import android.app.Application;

/** The SDK float view is a view of the SDK; this stand-in only keeps the application. */
public class FloatViewSubject {
    private static final FloatViewSubject INSTANCE = new FloatViewSubject();
    private Application application;

    public static FloatViewSubject getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
