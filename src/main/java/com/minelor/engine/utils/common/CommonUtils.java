/*
 * Static bridge between native game code and Android: device queries mostly delegate to
 * DeviceInfo, UI work is posted to the UI thread, and calls into native code are queued on the GL
 * view's thread through mGLView.queueEvent. The alert and webview methods block their caller with
 * a wait/notify handshake on GLThreadLock and the shared isMainThreadFinished flag until the
 * UI-thread runnable has run. Native bindings are registered in three groups by init, and purge
 * queues the release of the same three. Many methods read GameActivity.gameActivity, so that
 * activity must exist before they are called.
 */
package com.minelor.engine.utils.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.alert.CustomAlertDialog;
import com.minelor.engine.utils.data.DataUtils;
import com.minelor.engine.utils.gl.GL2JNIView;
import com.minelor.engine.utils.luajavabridge.LuaJavaBridge;
import com.minelor.engine.utils.network.ExtHttpConnection;
import com.minelor.engine.utils.system.DebugUtil;
import com.minelor.engine.utils.system.DeviceInfo;
import com.minelor.engine.utils.webview.WebViewUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

public class CommonUtils {
	private static final boolean DEBUG = false;
	private static final String TAG = "CommonUtils";

	/**
	 * Handler() with no argument binds to the Looper of the thread that initializes this class.
	 */
	public static Handler gameHandler = new Handler();	
	/**
	 * Monitor shared by showAlertView and the four webview methods: the UI runnable sets the flag
	 * and notifies under it while the caller waits under it.
	 */
	private static String GLThreadLock = ""; 
	/**
	 * Each blocking call resets this to false before posting, and its UI runnable sets it to true.
	 * The caller's loop checks it, so a notify that fires before the caller starts waiting is not
	 * lost.
	 */
	private static volatile boolean isMainThreadFinished = false;
	public static void init() {
		// Each init call here has a matching release call queued by purge.
		initJNI(); 
		initSysmailJNI();
		initWebviewJNI();  
	}

	public static String getGameRootPath(){
		// Internal files directory of the app; saveBitmap builds its data2 directory under this
		// path.
		String internalRootPath = GameActivity.gameActivity.getFilesDir().getAbsolutePath();
		return internalRootPath;
	}

	public static String getAppVersion() {
		// Logs at error level on every call, then reads the version name a second time for the
		// return value.
		DebugUtil.LogErr(TAG, String.format("getAppVersion %s ", DeviceInfo.getVersionName()));
		return DeviceInfo.getVersionName();
	}

	public static String getTimeZone() {
		return DeviceInfo.getTimeZone();
	}

	public static String getUDID() {
		return DeviceInfo.getUdid();
	}

	public static String getAndroidId() {
		return DeviceInfo.getAndroidId();
	}

	public static String getMacAddress() {
		// Each colon becomes a hyphen, so colon-separated groups come back joined by hyphens.
		return DeviceInfo.getMacAddress().replace(":", "-");
	}

	public static void showMoreApps() {

	}

	public static void showInterstitial(String str) {

	}

	public static String getAndroidIMEI() {
		return DeviceInfo.getDeviceId();
	}

	public static String getXMLStringByName(String name) {
		// Stays "" when the lookup throws, as it does when no string resource has that name:
		// getIdentifier then yields 0 and getString fails.
		String value = "";
		try {
			value = ResourceUtils.getValue(name);
		} catch (Exception e) {
			DebugUtil.LogException(TAG, e);
		}
		return value;
	}

	public static int getDragPixes() {
		DisplayMetrics dm = new DisplayMetrics();
		GameActivity.gameActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Scales 6 by ydpi/132 and truncates. For example, ydpi 264 gives 12, and ydpi 160 gives
		// 960/132 = 7.27, returned as 7.
		int dragPixes = (int) ((6 * dm.ydpi) / 132);
		return dragPixes;
	}

	public static String getGameName() {
		return DeviceInfo.getAppName();
	}

	public static String getDeviceInfo() {
		return DeviceInfo.getDeviceInfo();
	}

	public static String getDeviceLanguage() {
		return DeviceInfo.getLanguage();
	}

	public static int getAndroidDeviceMem() {
		// intValue narrows the long total to an int.
		Long totalMem = DeviceInfo.getTotalMem();
		return totalMem.intValue();
	}

	public static void showExitGameDialog() {
		GameActivity.gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// showDialog has to run on the UI thread; GameActivity builds the dialog for
				// DIALOG_EXIT_GAME.
				GameActivity.gameActivity.showDialog(GameActivity.DIALOG_EXIT_GAME);
			}

		});

	}

	/**
	 * Returns true at once; the download runs on its own thread and the result reaches native code
	 * through onDownBitMapEnd on the GL thread. Any exception is logged and reported there as
	 * false.
	 */
	public static boolean downBitMap(final String url, final String fileName) {
		System.out.println(url);
		Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					URL imageUrl = new URL(url);
					InputStream in = imageUrl.openConnection().getInputStream();
					// If the data cannot be decoded, the bitmap is null and saveBitmap returns
					// false, so native code receives false.
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					final boolean ret = saveBitmap(bitmap, fileName);
					// Waits one second after saving before the native callback is queued.
					Thread.sleep(1000);

					// onDownBitMapEnd is native and is reached only through the GL thread, on both
					// the success path and the failure path.
					runOnGLThread(new Runnable() {
						@Override
						public void run() {
							onDownBitMapEnd(fileName, ret);

						}
					});
				} catch (Exception e) {
					DebugUtil.LogException(TAG, e);
					runOnGLThread(new Runnable() {
						@Override
						public void run() {
							onDownBitMapEnd(fileName, false);
						}
					});
				}
			}
		};
		new Thread(r).start();
		return true;
	}

	public static boolean saveBitmap(Bitmap bitmap, String fileName)
			throws Exception {

		String rootPath = getGameRootPath();
		// Files go to root + AUTOUP_SUB_PATH + "/data2/" + fileName + ".png". mkdirs returns false
		// when the directory already exists, so the log line also appears on every save after the
		// first.
		File data2Dir = new File(rootPath + DeviceInfo.AUTOUP_SUB_PATH + "/data2");
		if (!data2Dir.mkdirs()) {
			DebugUtil.LogDebug(TAG, "Directory not created");
		}
		File file = new File(rootPath + DeviceInfo.AUTOUP_SUB_PATH + "/data2", fileName + ".png");
		boolean saved = false;
		try (FileOutputStream out = new FileOutputStream(file)) {
			// saved becomes true only when compress reports success. Any stream error is caught
			// here and leaves it false instead of propagating.
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				out.flush();
				saved = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saved;
	}

	public static void openURL(String url) {
		DebugUtil.LogDebug(TAG, "openURL: " + url);
		

		// Formatted once, outside the runnable, and kept final so the posted code can capture it.
		final String formatUrl = ExtHttpConnection.formatUrl(url);
		GameActivity.gameHandler.post(new Runnable() {
			public void run() {
				try {

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(formatUrl));
					if (formatUrl.indexOf("market://") != -1) {
						GameActivity.gameActivity.startActivity(intent);
					} else {
						GameActivity.gameActivity.startActivity(Intent.createChooser(intent, GameActivity.gameActivity.getString(ResourceUtils.getString("open_url_tip"))));
					}
				} catch (Exception e) {
					if (formatUrl.indexOf("market://") != -1) {
						String googlePlayUrl = "http://play.google.com/store/apps/" + formatUrl.substring("market://".length());
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayUrl));
						GameActivity.gameActivity.startActivity(Intent.createChooser(intent, GameActivity.gameActivity.getString(ResourceUtils.getString("open_url_tip"))));
					} else {
						DebugUtil.LogException(TAG, e);
					}
				}
			}
		});
	}

	public static int getAndroidDeviceAvailMem() {
		Long availMem = DeviceInfo.getAvailMem();
		// parseInt accepts values only up to Integer.MAX_VALUE; a larger byte count throws
		// NumberFormatException to the caller.
		return Integer.parseInt(availMem.toString());
	}

	public static String getBundleIdentifier() {
		return DeviceInfo.getPackageName();
	}

	public static String getDeviceVersion() {
		return DeviceInfo.getDeviceVersion();
	}

	public static String getOSVersion() {
		return DeviceInfo.getOsVersion();
	}

	public static void screen_shot(final String filename) {
		// The GL view captures the frame and hands the bitmap to this listener, which moves the
		// file write to the UI thread.
		GameActivity.gameActivity.mGLView.startCaptureScreen(new GL2JNIView.ScreenCaptureListener(){

			@Override
			public void onScreenCaptured(final Bitmap capturedBitmap) {

				// write the file on the UI thread
				GameActivity.gameActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DebugUtil.LogDebug(TAG, "path:" + DeviceInfo.getDocPath());
						File f = new File(DeviceInfo.getDocPath(), filename);
						// Any existing file is deleted first so each capture replaces it; the
						// image is written as JPEG at quality 60 into DeviceInfo.getDocPath().
						if (f.exists()) {
							f.delete();
						}
						try {
							FileOutputStream out = new FileOutputStream(f);
							capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
							out.flush();
							out.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	/**
	 * Only posts MSG_ACQUIRE_WAKE_LOCK or MSG_RELEASE_WAKE_LOCK to GameActivity.gameHandler; that
	 * handler acts on them.
	 */
	public static void disableIdleTimer(boolean value) {
		if (value) {
			GameActivity.gameHandler.sendEmptyMessage(GameActivity.MSG_ACQUIRE_WAKE_LOCK);
		} else {
			GameActivity.gameHandler.sendEmptyMessage(GameActivity.MSG_RELEASE_WAKE_LOCK);
		}
	}

	/**
	 * Null when the ConnectivityManager is unavailable or no network is active; both callers treat
	 * null as not connected.
	 */
	private static NetworkInfo getActiveNetInfo() {
		ConnectivityManager manager = DeviceInfo.getConnectManager();
		if (manager == null) {
			return null;
		}
		return manager.getActiveNetworkInfo(); 
	}

	public static int isReachableWifi() {
		int result = 0;
		NetworkInfo netInfo = getActiveNetInfo();
		// Yields 1 only for a connected Wi-Fi network, and 0 for mobile, other types or no
		// network.
		if (netInfo != null && netInfo.isConnected()) {
			if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				result = 1;
			}
		}
		return result;
	}
	
	public static int isNetConnected() {
        int connected = 0;
        NetworkInfo netInfo = getActiveNetInfo();
        if (netInfo != null && netInfo.isConnected()) 
        {
            // Only mobile and Wi-Fi count, so a connected network of any other type still yields
            // 0.
            int check_type[] = new int[] {
                    ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI
            };
            for (int iType: check_type) {
                if (netInfo.getType() == iType) {
                    return 1;
                }
            }
        }

        return connected;
    }


	public static void showAlertView(final String message, final int tag) {
		// show the dialog on the UI thread and block the caller until it is shown
		isMainThreadFinished = false;
		// The dialog cannot be cancelled, so its OK button is the only way out. The click queues
		// callLuaOnAlertViewCanceled on the GL thread with the tag read from the dialog.
		GameActivity.gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (GLThreadLock) {
					CustomAlertDialog alertDialog = new CustomAlertDialog(GameActivity.gameActivity);
					// A null message is shown as an empty text.
					alertDialog.setAlertTag(tag).setMessageTxt(message == null ? "" : message).setPositiveBtn(GameActivity.gameActivity.getString(ResourceUtils.getString("ok")), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CustomAlertDialog alert = (CustomAlertDialog) dialog;
							final int alertTag = alert.getAlertTag();

							GameActivity.gameActivity.mGLView.queueEvent(new Runnable() {
								@Override
								public void run() {
									   callLuaOnAlertViewCanceled(alertTag);
								}
							});
						}
					}).setCancelable(false);
					alertDialog.show();
					// Set after show() returns, so the caller resumes once the dialog is on
					// screen, not after the user answers it.
					isMainThreadFinished = true;
					GLThreadLock.notify();
				}

			}
		});
		synchronized (GLThreadLock)
		{
			// If the UI runnable already finished before this lock was taken, the flag is true and
			// the caller does not wait. An interrupt is logged and waiting continues.
			while (!isMainThreadFinished)
			{
				try
				{
					GLThreadLock.wait();
				} catch (InterruptedException e)
				{
			       DebugUtil.LogException(TAG, e);
				}
			}
		}
	}

	/**
	 * Returns at once; the toast appears later on the UI thread.
	 */
	public static void showToast(final String message) {
		GameActivity.gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GameActivity.gameActivity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static boolean sendMail(String receiver, String subject, String content) {
		Log.e("dev", "sendMailInJava " + receiver + " " + content);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { receiver });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// true is returned as soon as the chooser is started, whether or not a mail app is then
		// picked.
		GameActivity.gameActivity.startActivity(Intent.createChooser(intent, GameActivity.gameActivity.getString(ResourceUtils.getString("send_mail_tip"))));
		return true;
	}

	public static void setLocale(String language) {
		// Lua codes are mapped first, so "cn" becomes "zh_Hans" and any unlisted code becomes
		// "en".
		setLocale(GameActivity.gameActivity, LocaleUitls.getIOSLanguageCodeFromLua(language));
	}

	public static void setLocale(Activity activity, String language) {
		// Nothing happens when the code equals the saved game language, so repeated calls with the
		// same code leave the configuration untouched.
		if (!language.equals(DataUtils.getGameSetLanguageCode())) {
			DataUtils.saveStringValue(DataUtils.KEY_GAME_SET_LANGUAGE, language);// save user setting language
			Resources res = activity.getResources();
			Configuration conf = res.getConfiguration();
			Locale changedLocale = LocaleUitls.getLocaleByIOSLanguageCode(language);
			Locale.setDefault(changedLocale); // 设置默认的locale
			conf.locale = changedLocale;
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Applies the new locale to this activity's Resources, using the current display
			// metrics.
			res.updateConfiguration(conf, dm);
		}
	}

	public static String getCountryCode() {
		Context context = GameActivity.gameActivity;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Prefers the SIM country and falls back to the configured locale's country when the SIM
		// gives "". The result is trimmed and upper-cased, so "us" becomes "US".
		String iso = "";
		if (tm != null) {
			iso = tm.getSimCountryIso();
		}
		if (iso.equals("")) {
			iso = context.getResources().getConfiguration().locale.getCountry();
		}
		String code = iso.trim().toUpperCase();
		DebugUtil.LogDebug(TAG, String.format("android get country code = %s", code));
		return code;
	}

	// webview
	public static boolean createWebview(final String html, final int x, final int y, final int width, final int height) {
		// run on the UI thread and block the caller until done
		isMainThreadFinished = false;
		// Uses the same blocking handshake as showAlertView; true is returned only after
		// WebViewUtils.createWebView has run on the UI thread.
		GameActivity.gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (GLThreadLock) {
					WebViewUtils.createWebView(html, x, y, width, height);
					isMainThreadFinished = true;
					GLThreadLock.notify();
				}
			}
		});
		synchronized (GLThreadLock) {
			while (!isMainThreadFinished)
			{
				try {
					GLThreadLock.wait();
				} catch (InterruptedException e) {
			       DebugUtil.LogException(TAG, e);
				}
			}
		}
		return true;
	}

	public static void hideWebview(final boolean isHide) {
		// Blocks until WebViewUtils.hideWebView has run on the UI thread, through the same
		// GLThreadLock handshake.
		isMainThreadFinished = false;
		GameActivity.gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (GLThreadLock)
				{
					WebViewUtils.hideWebView(isHide);
					isMainThreadFinished = true;
					GLThreadLock.notify();
				}
			}
		});
		synchronized (GLThreadLock) 
		{
			while (!isMainThreadFinished) 
			{
				try {
					GLThreadLock.wait();
				} catch (InterruptedException e) {
					DebugUtil.LogException(TAG, e);
				}
			}
		}
	}

	public static void destroyWebview() {
		// Blocks until WebViewUtils.destroyWebView has run on the UI thread, through the same
		// GLThreadLock handshake.
		isMainThreadFinished = false;
		GameActivity.gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (GLThreadLock)
				{
					WebViewUtils.destroyWebView();
					isMainThreadFinished = true;
					GLThreadLock.notify();
				}
			}
		});
		synchronized (GLThreadLock)
		{
			while (!isMainThreadFinished) 
			{
				try {
					GLThreadLock.wait();
				} catch (InterruptedException e) {
					DebugUtil.LogException(TAG, e);
				}
			}
		}
	}

	public static void moveWebview(final int x, final int y) {
		// Blocks until WebViewUtils.moveWebView has run on the UI thread, through the same
		// GLThreadLock handshake.
		isMainThreadFinished = false;
		GameActivity.gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (GLThreadLock) 
				{
					WebViewUtils.moveWebView(x, y);
					isMainThreadFinished = true;
					GLThreadLock.notify();
				}
			}
		});
		synchronized (GLThreadLock)
		{
			while (!isMainThreadFinished)
			{
				try {
					GLThreadLock.wait();
				} catch (InterruptedException e) {
					DebugUtil.LogException(TAG, e);
				}
			}
		}
	}

	// webview end


	public static void runOnUiThread(Runnable r) {
		GameActivity.gameActivity.runOnUiThread(r);
	}

	public static void runOnGLThread(Runnable r) {
		// Runnables queued here run on the GL view's render thread, where downBitMap,
		// showAlertView and the Lua lifecycle methods make their native calls.
		GameActivity.gameActivity.mGLView.queueEvent(r);
	}

	private static native void initJNI();
	private static native void initSysmailJNI();
	private static native void initWebviewJNI();

	/**
	 * Called only from runnables queued on the GL thread by onLuaResume and onLuaPause.
	 */
	private static native void callLuaOnResume();
	private static native void callLuaOnPause();

	private static native void releaseJNI();
	private static native void releaseSysmailJNI();
	private static native void releaseWebviewJNI();

	public static native void restartGame();
	private static native void onDownBitMapEnd(String path, boolean ret);
	private static native void callLuaOnAlertViewCanceled(int tag);

	private static native boolean backKeyPressed();
	public static native void callLuaHandleWebViewURL(String url);

	public static void onLuaResume() {
		GameActivity.gameActivity.mGLView.queueEvent(new Runnable() {
			@Override
			public void run() {
				callLuaOnResume();
			}
		});
	} 


	public static void onLuaPause() {
		GameActivity.gameActivity.mGLView.queueEvent(new Runnable() {
			@Override
			public void run() {
				callLuaOnPause();
			}
		});
	}


	public static void purge() {
		// Release is queued, so it runs on the GL thread after any events already queued there.
		GameActivity.gameActivity.mGLView.queueEvent(new Runnable() {
			@Override
			public void run() {
				releaseJNI();  
				releaseSysmailJNI();
				releaseWebviewJNI();
			}
		});
	}

	public static void killSelf() {
		// Ends the app's own process at once.
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}


	// notch 
	public static boolean hasNotch() {
		return NotchUtils.hasNotch(GameActivity.gameActivity);
	}

	public static int getNotchHeight() {
		return NotchUtils.getNotchHeight(GameActivity.gameActivity);
	}
	
	public static void onBackKeyPressed() {
		// Calls the Lua global device_call with "backpressed" and an empty argument, through
		// LuaJavaBridge rather than the native backKeyPressed binding.
		LuaJavaBridge.callLuaGlobal("device_call", "backpressed", "", null);
	}
}
