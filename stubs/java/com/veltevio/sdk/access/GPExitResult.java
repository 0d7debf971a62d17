/* Stand-in for the Guopan channel SDK (not in this repository): only the members that the project calls. */
package com.veltevio.sdk.access;

public class GPExitResult {
    public int mResultCode;
}
