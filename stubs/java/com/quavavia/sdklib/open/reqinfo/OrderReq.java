/* Stand-in for the publisher's SDK (not in this repository), a sign-in and order service: only the members that the project calls. */
package com.quavavia.sdklib.open.reqinfo;

public class OrderReq {
    private final String orderDesc;
    private final int amount;

    /** @param amount the price in fen */
    public OrderReq(String orderDesc, int amount) {
        this.orderDesc = orderDesc;
        this.amount = amount;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return "OrderReq{orderDesc=" + orderDesc + ", amount=" + amount + "}";
    }
}
