/* Stand-in for the Guopan channel SDK (not in this repository): only the members that the project calls. */
package com.veltevio.sdk.access;

import android.content.Context;

import com.veltevio.sdk.util.ManifestUtils;

/**
 * Hands the callback the channel bridge that the manifest meta-data gp_bridge_class names, through
 * its static getInstance().
 */
public class GPApiFactory {
    public static void getGPApiForMarshmellow(Context context, Callback callback) {
        ManifestUtils.init(context);
        try {
            String name = ManifestUtils.getManifestMetaData().getString("gp_bridge_class");
            callback.onCallBack((IGPApi) Class.forName(name).getMethod("getInstance").invoke(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no channel bridge", e);
        }
    }
}
