/* Stand-in for the publisher's SDK (not in this repository), a sign-in and order service: only the members that the project calls. */
package com.quavavia.sdklib.auth;

public class SDKLibBridge {
    private static final SDKLibBridge INSTANCE = new SDKLibBridge();
    private boolean firstLogin = true;
    private boolean registerLogin;
    private UserInfo tempRegisterUser;

    public static SDKLibBridge get() {
        return INSTANCE;
    }

    public void setIsFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public void setIsRegisterLogin(boolean registerLogin) {
        this.registerLogin = registerLogin;
    }

    public void setTempRegisterUser(UserInfo user) {
        this.tempRegisterUser = user;
    }
}
