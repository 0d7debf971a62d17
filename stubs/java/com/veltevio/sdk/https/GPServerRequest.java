/* Stand-in for the Guopan channel SDK (not in this repository): only the members that the project calls. */
package com.veltevio.sdk.https;

import android.content.Context;
import android.net.Uri;

import com.veltevio.sdk.https.base.IProtoRequestListener;
import com.veltevio.sdk.util.ManifestUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the update server, whose address is the manifest meta-data gp_update_url. The answer
 * comes on a worker thread: the body of a 200 to onSuccess, another status to onFailure, an I/O
 * error or a missing address to onNetException.
 */
public class GPServerRequest {
    public static void checkUpdateRequest(Context context, final String appId, final String pid,
            final String version, final IProtoRequestListener listener) {
        ManifestUtils.init(context);
        final String url = ManifestUtils.getManifestMetaData().getString("gp_update_url");
        new Thread("GPServerRequest") {
            public void run() {
                if (url == null || url.isEmpty()) {
                    listener.onNetException();
                    return;
                }
                try {
                    String query = Uri.parse(url).buildUpon().appendQueryParameter("appid", appId)
                            .appendQueryParameter("pid", pid).appendQueryParameter("version", version)
                            .build().toString();
                    HttpURLConnection connection = (HttpURLConnection) new URL(query).openConnection();
                    int status = connection.getResponseCode();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while (in != null && (n = in.read(buffer)) != -1) {
                        body.write(buffer, 0, n);
                    }
                    connection.disconnect();
                    if (status == 200) {
                        listener.onSuccess(status, body.toString("UTF-8"));
                    } else {
                        listener.onFailure(status, body.toString("UTF-8"));
                    }
                } catch (IOException e) {
                    listener.onNetException();
                }
            }
        }.start();
    }
}
