/* Stand-in for the publisher's SDK (not in this repository), a sign-in and order service: only the members that the project calls. */
package com.quavavia.sdklib.open.respinfo;

public class UserResp {
    private final int code;
    private final String msg;
    private final String uid;
    private final String token;

    public UserResp(int code, String msg, String uid, String token) {
        this.code = code;
        this.msg = msg;
        this.uid = uid;
        this.token = token;
    }

    public int getCode() {
        return code;
    }

    public String getUid() {
        return uid;
    }
}
