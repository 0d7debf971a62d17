/* Stand-in for the Baidu game SDK (not in this repository), a sign-in and billing service: only the members that the project calls. */
package com.baidu.gamesdk;

public class BDGameSDKSetting {
    public enum Domain { RELEASE }

    public enum Orientation { LANDSCAPE, PORTRAIT }

    private int appId;

    public void setAppID(int appId) {
        this.appId = appId;
    }

    public int getAppID() {
        return appId;
    }

    public void setAppKey(String appKey) {
    }

    public void setDomain(Domain domain) {
    }

    public void setOrientation(Orientation orientation) {
    }
}
