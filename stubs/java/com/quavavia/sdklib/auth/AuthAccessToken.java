/* Stand-in for the publisher's SDK (not in this repository), a sign-in and order service: only the members that the project calls. */
package com.quavavia.sdklib.auth;

import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;

import java.util.HashMap;

/** The signed-in session. */
public class AuthAccessToken {
    private boolean logged;
    private UserInfo userInfo;
    private RoleInfoReq roleInfoReq;
    private HashMap<String, String> extendData;

    public boolean isLogged() {
        return logged;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getLoginUid() {
        return userInfo == null ? "" : userInfo.getUid();
    }

    /** The uploaded role, or an unset one (zeros and empty strings) until the game uploads one. */
    public RoleInfoReq getRoleInfoReq() {
        return roleInfoReq != null ? roleInfoReq : new RoleInfoReq(0, "", "", 0, 0, "", "", "");
    }

    public void setRoleInfoReq(RoleInfoReq roleInfoReq) {
        this.roleInfoReq = roleInfoReq;
    }

    public void setExtendData(HashMap<String, String> extendData) {
        this.extendData = extendData;
    }
}
