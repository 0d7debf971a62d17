/* Stand-in for the publisher's SDK (not in this repository), a sign-in and order service: only the members that the project calls. */
package com.quavavia.sdklib.common;

import com.veltevio.sdk.util.ManifestUtils;

public class Global {
    public static String getPackageName() {
        return ManifestUtils.getContext().getPackageName();
    }
}
