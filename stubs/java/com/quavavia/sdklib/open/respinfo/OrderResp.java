/* Stand-in for the publisher's SDK (not in this repository), a sign-in and order service: only the members that the project calls. */
package com.quavavia.sdklib.open.respinfo;

public class OrderResp {
    private final int code;
    private final int mode;
    private final String orderId;
    private final String msg;

    public OrderResp(int code, int mode, String orderId, String msg) {
        this.code = code;
        this.mode = mode;
        this.orderId = orderId;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public int getMode() {
        return mode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "OrderResp{code=" + code + ", mode=" + mode + ", orderId=" + orderId + ", msg=" + msg + "}";
    }
}
