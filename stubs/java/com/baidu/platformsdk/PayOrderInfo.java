/* Stand-in for the Baidu game SDK (not in this repository), a sign-in and billing service: only the members that the project calls. */
package com.baidu.platformsdk;

public class PayOrderInfo {
    private String cooperatorOrderSerial;
    private String productName;
    private long totalPriceCent;
    private int ratio;
    private String extInfo;
    private String cpUid;

    public void setCooperatorOrderSerial(String serial) {
        this.cooperatorOrderSerial = serial;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }
}
