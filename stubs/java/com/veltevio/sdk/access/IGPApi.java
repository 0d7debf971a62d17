/* Stand-in for the Guopan channel SDK (not in this repository): only the members that the project calls. */
package com.veltevio.sdk.access;

import android.app.Activity;
import android.content.Context;

public interface IGPApi {
    void setLogOpen(boolean open);

    void onCreate(Activity activity);

    void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);

    void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv);

    void login(Context context, IGPUserObsv obsv);

    String getLoginUin();

    String getLoginToken();

    void logout();

    void buy(GPSDKGamePayment payment, IGPPayObsv obsv);

    void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv);

    void exit(IGPExitObsv obsv);
}
