/*
 * The game activity of this build. After GameActivity's own setup, onCreate starts crash
 * reporting, creates the channel SDK and registers it with SdkFactory for the rest of the program.
 * Each lifecycle callback is then forwarded to the SDK: after super while the activity comes up,
 * and before super while it goes down.
 */
package com.minelor.project;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.project.the3rd.The3rdHandler;
import com.minelor.project.the3rd.sdk.sdk.SdkFactory;
import com.quavavia.sdk.openapi.GuopanChannelSdk;

/**
 * The game activity of this build: starts the third-party layer and the channel SDK, and forwards
 * its lifecycle to the channel.
 */
public class AppActivity extends GameActivity {

	private GuopanChannelSdk channelSdk = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		The3rdHandler.init(this);
		// Each lifecycle override below dereferences this field, so it must be set here, before
		// onStart arrives.
		channelSdk = new GuopanChannelSdk(this);
		SdkFactory.setCurrentSdk(channelSdk);
	}

	/**
	 * The back key goes to Lua, which decides what it does.
	 */
	@Override
	public void onBackPressed() {
		CommonUtils.onBackKeyPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		channelSdk.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		channelSdk.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		channelSdk.onResume();
	}

	@Override
	protected void onPause() {
		// While the activity goes down, the SDK is told before the activity's own teardown runs.
		channelSdk.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		channelSdk.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		channelSdk.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		channelSdk.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		channelSdk.onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		channelSdk.onConfigurationChanged(newConfig);
	}
}
