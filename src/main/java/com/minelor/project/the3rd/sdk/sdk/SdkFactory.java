package com.minelor.project.the3rd.sdk.sdk;

import com.quavavia.sdk.openapi.GuopanChannelSdk;

/**
 * Holds the login SDK of this build, the channel SDK that the game activity creates.
 */
public class SdkFactory {

    private static GuopanChannelSdk currentSdk = null;

    public static GuopanChannelSdk getCurrentSdk() {
        return currentSdk;
    }

    public static void setCurrentSdk(GuopanChannelSdk sdk) {
        currentSdk = sdk;
    }
}
