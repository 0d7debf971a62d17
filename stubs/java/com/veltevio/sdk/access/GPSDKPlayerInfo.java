/* Stand-in for the Guopan channel SDK (not in this repository): only the members that the project calls. */
package com.veltevio.sdk.access;

public class GPSDKPlayerInfo {
    public int mType;
    public String mGameLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public String mBalance;
    public String mGameVipLevel;
    public String mPartyName;
}
