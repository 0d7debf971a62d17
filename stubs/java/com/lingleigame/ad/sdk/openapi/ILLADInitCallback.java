/* Stand-in for the channel ad SDK (not in this repository): its calls do nothing. */
package com.lingleigame.ad.sdk.openapi;

public interface ILLADInitCallback {
    void onInitResponse(int code, String msg, String extendData);
}
