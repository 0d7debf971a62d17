/* Stand-in for the Guopan channel SDK (not in this repository): only the members that the project calls. */
package com.veltevio.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltevio.sdk.util.ManifestUtils;

/**
 * Base of the channel splash. finishSplash() opens the game activity that the manifest meta-data
 * gp_game_activity names and ends the splash.
 */
public class SplashActivity extends Activity {
    protected boolean GP_SPLASH_ON = true;
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ManifestUtils.init(this);
    }

    protected void finishSplash() {
        runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent();
                intent.setClassName(SplashActivity.this, ManifestUtils.getManifestMetaData().getString("gp_game_activity"));
                startActivity(intent);
                finish();
            }
        });
    }
}
