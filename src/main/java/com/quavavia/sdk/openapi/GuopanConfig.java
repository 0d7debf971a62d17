/*
 * Holds the app id and app key that SDKBridge.check loads; initGuopan passes both to the channel
 * SDK's initSdk, and toString prints both values.
 */
package com.quavavia.sdk.openapi;

import com.quavavia.sdklib.common.bean.BaseConfig;

public class GuopanConfig extends BaseConfig {
    private String ll_119_guopan_appid;
    private String ll_119_guopan_appkey;

    public String getLl_119_guopan_appid() {
        return ll_119_guopan_appid;
    }

    public String getLl_119_guopan_appkey() {
        return ll_119_guopan_appkey;
    }

    @Override
    public String toString() {
        return "GuopanConfig{" +
                "ll_119_guopan_appid='" + ll_119_guopan_appid + '\'' +
                ", ll_119_guopan_appkey='" + ll_119_guopan_appkey + '\'' +
                '}';
    }
}
