/* Stand-in for the publisher's SDK (not in this repository), a sign-in and order service: only the members that the project calls. */
package com.quavavia.sdklib.open;

public interface ILLSDKExitCallback {
    void onExit();
}
