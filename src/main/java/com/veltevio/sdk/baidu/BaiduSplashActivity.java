/*
 * Splash screen that stays up until two independent tasks finish: BDGameSDK init and the server
 * update check. Each reports through a volatile flag, mIsInitOk or mIsUpdateOk, written from SDK,
 * network and dialog callbacks. A background thread polls both flags and calls finishSplash once
 * both are true. Manifest metadata is copied into the static Config fields before the update
 * request reads them.
 */
package com.veltevio.sdk.baidu;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.veltevio.sdk.bridge.ActivityLifeCycleHelper;
import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.https.GPServerRequest;
import com.veltevio.sdk.https.base.IProtoRequestListener;
import com.veltevio.sdk.main.FloatViewSubject;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.ManifestUtils;
import com.veltevio.sdk.view.SplashActivity;
import com.veltevio.sdk.view.UpdateDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduSplashActivity extends SplashActivity {

	private int appId;
	private String appKey;

	/**
	 * Written from callbacks on other threads and read by the polling thread, hence volatile.
	 */
	private volatile boolean mIsUpdateOk = false;
	private volatile boolean mIsInitOk = false;
	/**
	 * Delay in milliseconds before the first flag check, so the splash stays for at least about
	 * one second.
	 */
	private long sleepTime = 1000;

	protected void onCreate(Bundle savedInstanceState) {
		GP_SPLASH_ON = false;
		super.onCreate(savedInstanceState);
		ActivityLifeCycleHelper.startSupervision();
		LinearLayout pad = new LinearLayout(mContext);
		pad.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		FloatViewSubject.getInstance().init(getApplication());
		pad.setBackgroundDrawable(null);
		setContentView(pad);

		// gp_cp_appid is read as an int and turned into a string for Config.CP_APP_ID.
		Bundle meta = ManifestUtils.getManifestMetaData();
		int pid = meta.getInt("gp_pid");
		Config.CP_APP_ID = String.valueOf(meta.getInt("gp_cp_appid"));
		Config.CP_APP_KEY = meta.getString("gp_cp_appkey");
		appId = meta.getInt("app_id");
		appKey = meta.getString("app_key");

		String version = ApplicationUtils.getAppVersionName(this);

		BDGameSDKSetting setting = new BDGameSDKSetting();        //应用设置
		setting.setAppID(appId); //设置APPID
		setting.setAppKey(appKey); //设置APPKEY
		setting.setDomain(BDGameSDKSetting.Domain.RELEASE);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A square or wider display, such as 1920x1080, is set to landscape; a taller one is set
		// to portrait.
		if (dm.widthPixels >= dm.heightPixels) {
			setting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
		} else {
			setting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
		}

		//初始化SDK
		BDGameSDK.init(this, setting, new IResponse<Void>() {
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				switch (resultCode) {
					case 0:
						mIsInitOk = true;
						break;
					// Init is rerun with this same listener, so it repeats until code 0 arrives;
					// until then mIsInitOk stays false and the splash stays up.
					default:
						mIsInitOk = false;
						// 初始化失败则重新初始化
						BDGameSDK.init(BaiduSplashActivity.this, setting, this);
						break;
				}
			}
		});

		// 更新
		GPServerRequest.checkUpdateRequest(this, Config.CP_APP_ID, "" + pid, version, new IProtoRequestListener() {
			@Override
			public void onSuccess(int functionId, Object response) {
				LogTool.i("IBridgeApi", "checkUpdateRequest，onSuccess result: \n" + response.toString());
				try {
					JSONObject res = new JSONObject(response.toString());
					JSONObject functionRes = res.getJSONObject("function_res");
					// Only result 200 with update_res opens the update dialog and leaves
					// mIsUpdateOk false until that dialog closes. Any other result, a missing
					// field, a parse error, a request failure or a network exception lets the
					// splash continue.
					if (functionRes.has("result")) {
						int result = functionRes.getInt("result");
						LogTool.e("IBridgeApi", "GP_UPDATE,result:" + result);
						if (result == 200 && functionRes.has("update_res")) {
							update(BaiduSplashActivity.this, functionRes.getString("update_res"));
						} else {
							mIsUpdateOk = true;
						}
					} else {
						mIsUpdateOk = true;
					}
				} catch (Exception e) {
					mIsUpdateOk = true;
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int functionId, Object response) {
				LogTool.i("IBridgeApi", "checkUpdateRequest，onFailure result:" + functionId);
				mIsUpdateOk = true;
			}

			@Override
			public void onNetException() {
				mIsUpdateOk = true;
			}
		});


		new Thread() {
			public void run() {
				super.run();
				try {
					sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Checks once per second after the first sleep; an interrupt only logs and the
				// waiting goes on.
				while (!(mIsUpdateOk && mIsInitOk)) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				finishSplash(); // 闪屏页结束
			}
		}.start();
	}

	/**
	 * A missing key throws JSONException, which the caller's catch turns into mIsUpdateOk = true.
	 */
	private void update(Context context, String dataString) throws JSONException {
		JSONObject data = new JSONObject(dataString);

		final int controlCode = data.getInt("control");
		final String newVersion = data.getString("new_version");
		final String updateUrl = data.getString("update_url");
		final String description = data.getString("description");
		LogTool.i("IBridgeApi", "update --> code:" + controlCode + "\n newVersion:" + newVersion + "\n updateUrl:"
				+ updateUrl + "\n description:" + description);

		new Handler(context.getMainLooper()).post(new Runnable() { // 外面是非主线程，需要放在主线程里执行显示提示框
					@Override
					public void run() {
						// The dialog is attached to ActivityLifeCycleHelper's current activity
						// rather than to the passed context; controlCode goes to the dialog and is
						// not checked here.
						final UpdateDialog updateDialog = new UpdateDialog(ActivityLifeCycleHelper.getCurrentActivity(), controlCode, updateUrl, description);
						updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Any dismissal counts as the update being handled, which lets the
								// splash finish.
								mIsUpdateOk = true;
							}
						});
						updateDialog.show();
					}
				}
		);
	}
}
