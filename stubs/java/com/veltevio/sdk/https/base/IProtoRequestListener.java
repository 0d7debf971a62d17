/* Stand-in for the Guopan channel SDK (not in this repository): only the members that the project calls. */
package com.veltevio.sdk.https.base;

public interface IProtoRequestListener {
    void onSuccess(int functionId, Object response);

    void onFailure(int functionId, Object response);

    void onNetException();
}
