/*
 * Hosts a native game engine in one Activity: it loads the native library, checks that storage is
 * mounted and the game data is unpacked, and then starts the engine. Startup runs directly from
 * onCreate when the data is ready. Otherwise it continues through messages to the static
 * gameHandler, which shows unpacking progress, reports failure with a dialog that ends the
 * activity, or calls startGame on success. The static gameActivity reference lets the handler
 * reach the live instance, and it is cleared on destroy. Lifecycle callbacks, window focus and a
 * screen-off broadcast pause and resume audio, video, the GL view and the accelerometer. They also
 * start a local push service in the background and stop it in the foreground.
 */
package com.minelor.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.minelor.engine.utils.audio.AudioEngine;
import com.minelor.engine.utils.chat.ChatUtils;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.common.ResourceUtils;
import com.minelor.engine.utils.data.DataUtils;
import com.minelor.engine.utils.gl.GL2JNILib;
import com.minelor.engine.utils.gl.GL2JNIView;
import com.minelor.engine.utils.input.TextInput;
import com.minelor.engine.utils.network.ExtHttpConnection;
import com.minelor.engine.utils.network.NetUtils;
import com.minelor.engine.utils.notification.NotificationUtils;
import com.minelor.engine.utils.system.DebugUtil;
import com.minelor.engine.utils.system.DeviceInfo;
import com.minelor.engine.utils.video.VideoEngine;
import com.minelor.engine.utils.view.MyRelativeLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;

/**
 * 游戏入口Activity，加载并显示游戏内容
 */
public class GameActivity extends Activity
{
	private static final String TAG = "GameActivity";
	
	public static final boolean DEBUG = false;
	private static final boolean DEBUG_INIT_DATA = false;
	private static final boolean DEBUG_LIFE_CYCLE = true;

	// Native库名称
	private static final String LIB_NAME = "T4FEngine";

	// 绘制游戏GLView是否添加到Layout里，Layout中的高度,宽度只能指定成match_parent或wrap_content
	private static final boolean GLVIEW_IN_LAYOUT_WIDGET = false;
	
	// 加载游戏logo显示的时间，3秒
	private static final long LOGO_DISPLAY_TIME = 3000;
	
	// 两分钟验证订单
	private static final long VERIFY_PURCHASE_DELAY = 120000;
	
	// 两分钟注册推送
	private static final long REGISTER_GCM_DELAY = 120000;

	/**
	 * Every lifecycle hook checks this for null before touching the engine, so pause, resume and
	 * Lua callbacks only happen while it holds a view.
	 */
	public GL2JNIView mGLView = null;// 游戏渲染的View
	private MyRelativeLayout gameLayout = null; // 整个游戏界面父布局
	
	/**
	 * Ids for the managed-dialog mechanism: showDialog(id) builds the dialog once through
	 * onCreateDialog, then passes it to onPrepareDialog on each showing.
	 */
	public static final int DIALOG_NEED_MOUNT_SD = 2;
	public static final int DIALOG_EXIT_GAME = 1;
	public static final int DIALOG_LOADING = 10;
	public static final int DIALOG_SD_SPACE_NOT_ENOUGH = 3;
	public static final int DIALOG_UNZIP_FAILED = 4;
	public static final int DIALOG_GOOGLE_BILLING_NOT_SUPPORTED = 6;
	public static final int DIALOG_CANNOT_CONNECT_ANDROID_MARKET = 5;
	public static final int DIALOG_PAYMENT_PURCHASED = 7;
	public static final int DIALOG_GCM_ERROR_ACCOUNT_MISSING = 8;
	public static final int DIALOG_GCM_ERROR_AUTHENTICATION_FAILED = 9;

	/**
	 * Created afresh by showLoadingDialog and set back to null on dismissal, so a null value means
	 * no unpacking progress is shown.
	 */
	private ProgressDialog loadingDialog = null;

	// 游戏进入后台时是否已经显示锁屏状态
	private PowerManager.WakeLock mWakeLock = null;
	private boolean isScreenLocked = false;	// isScreenLocked和mWakeLock是同时成对附值与使用的
	private ScreenOffReceiver screenOffReceiver = null;

	/**
	 * What codes posted to gameHandler; arg1 carries the percentage for
	 * MSG_UNZIP_DATA_SET_PROGRESS.
	 */
	public static final int MSG_UNZIP_DATA_SHOW_LOADING_DIALOG = 1000;
	public static final int MSG_UNZIP_DATA_FAILED = 1001;
	public static final int MSG_UNZIP_DATA_SET_PROGRESS = 1002;
	public static final int MSG_UNZIP_DATA_SUCCEEDED = 1003;
	public static final int MSG_ACQUIRE_WAKE_LOCK = 1004;
	public static final int MSG_RELEASE_WAKE_LOCK = 1005;
	/**
	 * Built without an explicit Looper, so it binds to the looper of the thread that initializes
	 * the class and runs every case there. Each case dereferences the static gameActivity, so
	 * messages must only arrive after onCreate has assigned it.
	 */
	public static Handler gameHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case MSG_UNZIP_DATA_SHOW_LOADING_DIALOG:
				gameActivity.showLoadingDialog();
				break;
			
			case MSG_UNZIP_DATA_FAILED:
				gameActivity.dismissLoadingDialog();
				gameActivity.showDialog(DIALOG_UNZIP_FAILED);
				break;
			
			case MSG_UNZIP_DATA_SET_PROGRESS:
				gameActivity.setLoadingDialogProgress(msg.arg1);
				break;
			
			case MSG_UNZIP_DATA_SUCCEEDED:
				gameActivity.dismissLoadingDialog();
				gameActivity.startGame();
				break;
				
			//处理Native层来的保持锁屏和解锁屏的消息
			case MSG_ACQUIRE_WAKE_LOCK:
				// Keeping the screen on through a window flag needs no WakeLock, and clearing the
				// flag in the next case undoes it.
				gameActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				break;
				
			case MSG_RELEASE_WAKE_LOCK:
				gameActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * True while the window lacks focus; onResume reads it to decide whether foreground work waits
	 * for onWindowFocusChanged.
	 */
	private Boolean hasLostFocus = false;

	
	static {
		DebugUtil.LogWarn(TAG, "load library");
		// Runs once, when the class is first initialized, so the library is loaded before any
		// native method such as setAssetManager is called.
		System.loadLibrary(LIB_NAME);
	}

	/**
	 * Set in onCreate and nulled in releaseData; static code such as gameHandler reaches the
	 * activity only through this.
	 */
	public static GameActivity gameActivity = null;
	/**
	 * Guards doEnterBackGround so the push service starts once per background stay, however many
	 * of onStop and the screen-off receiver fire.
	 */
	public boolean isEnterBackground = false; // 记录游戏是否在后台
	
	//对话框用于创建消息
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// ResourceUtils.getString yields a resource id that is looked up by name, and the builders
		// and createStartFailedDialog take it as an int.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_EXIT_GAME:
			dialog = new AlertDialog.Builder(GameActivity.this)
			.setMessage(ResourceUtils.getString("dialog_msg_exit_game"))
			.setPositiveButton(ResourceUtils.getString("yes"),
					getFinishGameBtnListener())
			.setNegativeButton(ResourceUtils.getString("no"), null)
			.create();
			break;

		case DIALOG_NEED_MOUNT_SD:
			dialog = createStartFailedDialog(ResourceUtils
					.getString("dialog_msg_need_mount_sd"));
			break;

		case DIALOG_SD_SPACE_NOT_ENOUGH:
			dialog = createStartFailedDialog(ResourceUtils
					.getString("dialog_msg_sd_space_not_enough"));
			break;

		case DIALOG_UNZIP_FAILED:
			dialog = createStartFailedDialog(ResourceUtils
					.getString("dialog_msg_unzip_failed"));
			break;

		case DIALOG_PAYMENT_PURCHASED:
			dialog = new AlertDialog.Builder(GameActivity.this)
					.setMessage(
							ResourceUtils
									.getString("dialog_msg_payment_purchased"))
					.setPositiveButton(ResourceUtils.getString("ok"), null)
					.setCancelable(false).create();
			break;

		

		// Ids without a case fall to the superclass.
		case DIALOG_LOADING:
			dialog = createLoadingDialog();
			break;

		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// The cast holds for every dialog built above, because ProgressDialog extends AlertDialog.
		AlertDialog alertDialog = (AlertDialog) dialog;
		
		// Rewrites the text and the listeners of a reused dialog on each showing; DIALOG_LOADING
		// and unknown ids pass through untouched.
		switch (id) {
		case DIALOG_EXIT_GAME:
			refreshDialog(alertDialog, null,
					getString(ResourceUtils.getString("dialog_msg_exit_game")),
					getString(ResourceUtils.getString("yes")),
					getFinishGameBtnListener(),
					getString(ResourceUtils.getString("no")),
					null);
			break;

		case DIALOG_NEED_MOUNT_SD:
			refreshDialog(alertDialog,
					getString(ResourceUtils.getString("sorry")),
					getString(ResourceUtils.getString("dialog_msg_need_mount_sd")),
					getString(ResourceUtils.getString("ok")),
					getFinishGameBtnListener(), null, null);
			break;

		case DIALOG_SD_SPACE_NOT_ENOUGH:
			refreshDialog(alertDialog,
					getString(ResourceUtils.getString("sorry")),
					getString(ResourceUtils.getString("dialog_msg_sd_space_not_enough")),
					getString(ResourceUtils.getString("ok")),
					getFinishGameBtnListener(), null, null);
			break;

		case DIALOG_UNZIP_FAILED:
			refreshDialog(alertDialog,
					getString(ResourceUtils.getString("sorry")),
					getString(ResourceUtils.getString("dialog_msg_unzip_failed")),
					getString(ResourceUtils.getString("ok")),
					getFinishGameBtnListener(), null, null);
			break;

		case DIALOG_PAYMENT_PURCHASED:
			refreshDialog(alertDialog, null,
					getString(ResourceUtils.getString("dialog_msg_payment_purchased")),
					getString(ResourceUtils.getString("ok")), null, null, null);
			break;

		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}
	
	

	/**
	 * Used by every start-failure dialog and by the exit dialog. It releases the wake lock before
	 * finish so the lock is not held while the activity winds down.
	 */
	private DialogInterface.OnClickListener getFinishGameBtnListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				releaseWakeLock();
				finish();
			}
		};
	}

	private DialogInterface.OnClickListener getCancelFinishGameBtnListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
	}

	/**
	 * Fallback handed to refreshDialog for a button given text but no listener, so that button
	 * still closes its dialog.
	 */
	private DialogInterface.OnClickListener getDialogDismissBtnListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
	}

	private String replaceLanguageAndRegion(String msg) {
		if (msg.contains("%lang%") || msg.contains("%region%")) {
			// 获取系统默认Local对象，不能使用getResources().getConfiguration()。因为setLocale写入的是系统Local
			// config的话就不是系统Local了。
			Locale localeSystem = Locale.getDefault();

			// 把定制语言的文件名填入pop邮件的lang,region
			msg = msg.replace("%lang%", localeSystem.getLanguage()
					.toLowerCase());
			msg = msg.replace("%region%",
					(localeSystem.getCountry().length() == 0) ? localeSystem
							.getLanguage().toLowerCase() : localeSystem
							.getCountry().toLowerCase());
		}

		return msg;
	}

	/**
	 * A null title or message leaves the current one in place. A button is only touched when its
	 * text is non-null.
	 */
	private void refreshDialog(AlertDialog dialog, String title, String message,
			String positiveBtnTxt,
			DialogInterface.OnClickListener positiveBtnListener, String negativeBtnTxt,
			DialogInterface.OnClickListener negativeBtnListener) {
		if (title != null) {
			dialog.setTitle(title);
		}
		
		if (message != null) {
			dialog.setMessage(message);
		}
		
		if (positiveBtnTxt != null) {
			Button positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			// The button widget may not exist yet, so the visible label is updated only when
			// present. setButton still records the new label and listener for later.
			if (positiveBtn != null) {
				positiveBtn.setText(positiveBtnTxt);
			}
			dialog.setButton(DialogInterface.BUTTON_POSITIVE,
					positiveBtnTxt,
					positiveBtnListener == null ? getDialogDismissBtnListener()
							: positiveBtnListener);
		}
		
		if (negativeBtnTxt != null) {
			Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			if (negativeButton != null) {
				negativeButton.setText(negativeBtnTxt);
			}
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					negativeBtnTxt,
					negativeBtnListener == null ? getDialogDismissBtnListener()
							: negativeBtnListener);
		}
	}

	/**
	 * Not cancelable, and its only button finishes the activity, so any startup failure that shows
	 * it ends the game.
	 */
	private AlertDialog createStartFailedDialog(int tip) {
		return new AlertDialog.Builder(GameActivity.this)
				.setTitle(ResourceUtils.getString("sorry"))
				.setIcon(ResourceUtils.getDrawable("stat_notify_sdcard_usb"))
				.setMessage(tip)
				.setPositiveButton(ResourceUtils.getString("ok"),
						getFinishGameBtnListener()).setCancelable(false)
				.create();
	}

	private Dialog createLoadingDialog() {
		ProgressDialog dialog = new ProgressDialog(GameActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * 捕捉back按键事件，不要调用super
	 */
	@Override
	public void onBackPressed() {
		// Tapping "yes" in the exit dialog calls getFinishGameBtnListener.
		throw new Error("onBackPressed() needs override!");
	}

	// ////////////////////////////////////////////////
	// 陀螺仪开关
	public void enableAccelerometer(boolean enable, int sensity, int reSensity) {
		DebugUtil.LogDebug(TAG, "enableAccelerometer "+enable+": "+sensity+"  "+ reSensity);
		
		m_sensorEventListener.setSensor(sensity, reSensity);
		updateAccelerometer(enable);
		m_accelerometerEnabled = enable;
	}

	protected void updateAccelerometer(boolean enable) {
		// Unregistering first means repeated calls never register the listener twice; with enable
		// false the listener is simply left removed.
		m_sensorManager.unregisterListener(m_sensorEventListener);
		if (enable) {
			m_sensorManager.registerListener(m_sensorEventListener,
					m_accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * Pausing forces the sensor off without touching m_accelerometerEnabled, so resuming restores
	 * whatever the game last asked for.
	 */
	protected void suspendResumeSensors(boolean enable) {
		if (enable) {
			updateAccelerometer(m_accelerometerEnabled);
		} else {
			updateAccelerometer(false);
		}
	}

	private SensorManager m_sensorManager;
	private Sensor m_accelerometer;
	private boolean m_accelerometerEnabled;

	private MySensorEventListener m_sensorEventListener;

	/**
	 * Counts strong readings and forwards one native event only after sensity of them, each
	 * arriving within reSensity readings of the previous one.
	 */
	class MySensorEventListener implements SensorEventListener {
		private int count = 0;
		private int timeCount = 0;
		
		private int sensity = 5;   //灵敏度  晃动时间内次数
		private int reSensity = 15; //刷新时间
		
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void setSensor(int sensity, int reSensity) {
			this.sensity = sensity;
			this.reSensity = reSensity;
		}
		
		public void onSensorChanged(SensorEvent event) {
			// 约为 -1/9.81，将加速度换算为重力加速度倍数
			final float factor = -0.101936795f;

			// The factor turns each axis into multiples of gravity with the sign flipped, so a
			// reading of 9.81 becomes about -1.
			float x = event.values[0] * factor;
			float y = event.values[1] * factor;
			float z = event.values[2] * factor;
			
			// When reSensity readings pass with no strong one, the count of strong readings
			// restarts from zero.
			timeCount++;
			if(timeCount >= reSensity){
				count = 0;
				timeCount = 0;
			}
			
			// Thresholds are 1 g on x and y and 2 g on z. Each strong reading adds one to count
			// and restarts the window.
			if(Math.abs(x) > 1 || Math.abs(y) > 1  || Math.abs(z) > 2){
				count++;
				timeCount = 0;
			}
			
			// With the defaults 5 and 15, five strong readings, each within 15 readings of the
			// last, send the fifth one's x, y and z to native code and reset both counters.
			if(count >= sensity){
				count = 0;
				timeCount = 0;
				GL2JNILib.accelerometerEvent(x, y, z);
			}
		}

	}
	
	/**
	 * activity被创建时调用
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugUtil.LogWarn(TAG, "GameActivity onCreate");

		super.onCreate(savedInstanceState);
		
		// These static references must be set before initData and canStartGame, since the handler
		// and ResourceUtils lookups rely on them.
		gameActivity = this;
		ResourceUtils.context = this;
		setContentView(ResourceUtils.getLayout("game_layout"));
		initData();
		
		AssetManager assetMgr = getAssets();
		// The native side gets the asset manager before either start path, that is the direct
		// startGame below or the one after unpacking succeeds.
		setAssetManager(assetMgr);
		if (canStartGame()) {
			DebugUtil.LogWarn(TAG, "canStartGame");
			startGame();
		}
	}
	
		
	private boolean isInit = true;
	private void initData() {
		gameLayout = (MyRelativeLayout) findViewById(ResourceUtils.getId("gameLayout"));
		// 初始化游戏配置信息
		DataUtils.initGameSettings();
		
		// 保持屏幕常亮
		mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                PowerManager.ON_AFTER_RELEASE, "MyWakeTag");
		// Not reference counted, so one release undoes any number of acquire calls.
		mWakeLock.setReferenceCounted(false);
		acquireWakeLock();
	}
	

	private void acquireWakeLock(){
		if (mWakeLock != null) {
			isScreenLocked = true;
			mWakeLock.acquire();
		}
	}
	
	/**
	 * Nulling the lock also turns off the reacquire and release branches in onResume and onPause
	 * for the rest of the activity's life.
	 */
	private void releaseWakeLock(){
		if (mWakeLock != null) {
			isScreenLocked = false;
			mWakeLock.release();
			mWakeLock = null;
		}
	}
	
	
	
	/**
	 * 检测资源是否已经解压完毕 1.存储卡是否正确挂载上，可读写” 2. 读取本地SharePrefence判断是否为最新游戏版本
	 * 3.将存放在压缩在assets内的游戏数据解压到游戏存储卡目录
	 * 
	 * @return 是否可以直接启动游戏
	 */
	private boolean canStartGame() {
		// Three cases force an unpack and return false: an expired app version, a missing unpack
		// flag in shared preferences, or a missing resource directory. On a first install the flag
		// reads false, so unpacking starts and startGame waits for MSG_UNZIP_DATA_SUCCEEDED.
		boolean canStart = true;
		// 检测系统存储卡挂载
		if (DataUtils.isStorageMounted()) {
			// 资源解压
			File resourceDir = new File(DataUtils.RESOURCE_ROOT_DIRECTORY);
			DebugUtil.LogInfo(TAG, "canStartGame " + DataUtils.RESOURCE_ROOT_DIRECTORY + " over");
			
			if (DataUtils.isAppVersionExpired() // 检测下载资源版本是否过期
					|| !DataUtils
							.getSharedPreferences()
							.getBoolean(
									DataUtils.KEY_HAS_UNZIP_DATA, false)
					|| !resourceDir.exists()) {
				canStart = false;
				
				DataUtils.unzipGameData();
			}
		} else {// 存储卡没有挂载
			// Without mounted storage, nothing is unpacked and the failure dialog ends the game
			// once its button is pressed.
			canStart = false;
			showDialog(DIALOG_NEED_MOUNT_SD);
		}

		return canStart;
	}

	
	private void showLoadingDialog() {
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setTitle(ResourceUtils
				.getString("dialog_title_unzipping_file"));
		// Sets the message before show so the dialog opens at 0 rather than empty.
		setLoadingDialogProgress(0);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	/**
	 * The progress value is the single format argument of the localized message. Calls made while
	 * no dialog exists are ignored.
	 */
	private void setLoadingDialogProgress(int progress) {
		if (loadingDialog != null) {
			loadingDialog.setMessage(String.format(
					getString(ResourceUtils
							.getString("dialog_msg_unzipping_file")),
					progress));
		}
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private static native void setAssetManager(AssetManager mgr);
	/**
	 * 进入游戏
	 */
	public void startGame() {
		// Reached once per start, either from onCreate or from the unpack-success message.
		DebugUtil.LogDebug(TAG, "startGame");

		// 初始化部分辅助功能
		initUtils();
		// 初始化游戏view
		GL2JNILib.createView();
		GL2JNILib.setupPaths();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		enableHardwareAcceleration();
		
		
		//启动传感器
		m_sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		m_accelerometer = m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		m_sensorEventListener = new MySensorEventListener();
		
		// 注册锁屏切换消息接收器。
		registerScreenOffReceiver();

		// The startup wake lock is dropped here, because from now on only MSG_ACQUIRE_WAKE_LOCK
		// keeps the screen on, through the window flag.
		releaseWakeLock();
		
		// Clears any layout background so only black shows behind the game view.
		gameLayout.setBackgroundDrawable(null);
		gameLayout.setBackgroundColor(Color.BLACK);
		
		System.gc();

	}

	/**
	 * 开始显示logo
	 * @param backgroundResID	logo图的资源ID
	 */
	public void startDisplayLogo(final int backgroundResID) {
		//3秒后移除logo图
		if(gameHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resource id 0 clears the background.
				mGLView.setBackgroundResource(0);
				
				//去掉logo图资源后立即手动回收，确保不造成流畅性影响
				System.gc();
			}
		}, LOGO_DISPLAY_TIME))
		{
			mGLView.setBackgroundResource(backgroundResID);		
		}

	}
	
	@SuppressWarnings("deprecation")
	public void startDisplayLogo(final Drawable drawable)
	{
		DebugUtil.LogInfo(TAG, "startDisplayLogo");
		//3秒后移除logo图
		if(gameHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mGLView.setBackgroundResource(0);

				//去掉logo图资源后立即手动回收，确保不造成流畅性影响
				System.gc();
			}
		}, LOGO_DISPLAY_TIME))
		{
			// setBackground exists from API 16 onward; older versions use the deprecated
			// setBackgroundDrawable.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				mGLView.setBackground(drawable);
			}else
			{
				mGLView.setBackgroundDrawable(drawable);
			}
		}
	}
	
	/**
	 * 初始化只用初始化一次的东西
	 */
	private void initUtils(){
		DebugUtil.LogInfo(TAG, "initUtils");
		
		DeviceInfo.init();
		CommonUtils.init();
		NotificationUtils.init();
		VideoEngine.init();
		AudioEngine.init();
		TextInput.init();
		ExtHttpConnection.init();
		NetUtils.init();
		ChatUtils.init();
	}

	/**
	 * The flag constant is read by reflection, and -1 stays as a marker when the lookup fails. In
	 * that case nothing is changed.
	 */
	private void enableHardwareAcceleration() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			int acceleratedFlag = -1;
			// Acquire WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED by reflection
			Class<?> layoutParamsCls = WindowManager.LayoutParams.class;
			Field acceleratedFlagField;

			try {
				acceleratedFlagField = layoutParamsCls.getField("FLAG_HARDWARE_ACCELERATED");
				acceleratedFlag = acceleratedFlagField.getInt(null);
			} catch (Exception e) {
				DebugUtil.LogException(TAG, e);
			}

			if (acceleratedFlag != -1) {
				DebugUtil.LogWarn(TAG,
						"Enabled Hardware Acceleration, acceleratedFlag: "
								+ acceleratedFlag);
				// Passing the flag as both value and mask sets just that bit and leaves the other
				// window flags alone.
				getWindow().setFlags(acceleratedFlag, acceleratedFlag);
			}
		}
	}
	
	public MyRelativeLayout getGameLayout() {
		return gameLayout;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DebugUtil.LogWarn(TAG, "GameActivity onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * 由stop状态恢复时调用，先于onStart
	 */
	@Override
	protected void onRestart() {
		DebugUtil.LogWarn(TAG, "GameActivity onRestart");
		super.onRestart();
	}
	
	@Override
	protected void onStart() {
		DebugUtil.LogWarn(TAG, "GameActivity onStart");

		// Lua is told about resuming only once the game view exists.
		if (mGLView != null) {
			CommonUtils.onLuaResume();
		}
		super.onStart();
	}


	@Override
	protected void onResume() {
		DebugUtil.LogWarn(TAG, "GameActivity onResume");
		
		// 重新获取系统锁屏
		if ( isScreenLocked && mWakeLock != null) {
			mWakeLock.acquire();
		}
		
		// When the window lacks focus, foreground work is left to onWindowFocusChanged. Either
		// path can call doEnterForeground, and both may run.
		if (mGLView != null && !hasLostFocus) {
			doEnterForeground();
		}
		super.onResume();
	}
	

	/**
	 * 当前窗口的focus状态改变时回调
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		DebugUtil.LogWarn(TAG, "GameActivity hasFocus=" + hasFocus);
		
		if (mGLView != null && hasFocus) {
			doEnterForeground();
		}
		hasLostFocus  = !hasFocus;
	}

	/**
	 * Stops the push service and resumes media, GL rendering and the sensor. It also clears
	 * isEnterBackground so the next background entry starts the service again.
	 */
	private void doEnterForeground() {
		isEnterBackground = false;
		NotificationUtils.stopLocalPushService();
		VideoEngine.resume();
		AudioEngine.resume();
		mGLView.onResume();
		suspendResumeSensors(true);
	}

	

	/**
	 * 游戏退到后台
	 */
	@Override
	protected void onPause() {
		DebugUtil.LogWarn(TAG, "GameActivity onPause");
		
		// 释放唤醒锁
		if ( isScreenLocked && mWakeLock != null) {
			try {
				mWakeLock.release();
			} catch (Exception e) {
			}
			mWakeLock = null;
		}
		
		if (mGLView != null) {
			try {
				VideoEngine.pause();
			} catch (Exception e){}
			try {
				AudioEngine.pause();
			} catch (Exception e){}
			try {
				mGLView.onPause();
			} catch (Exception e){}
			
			//陀螺仪停止
			suspendResumeSensors(false);
		}

		super.onPause();
	}
	
	
	@Override
	protected void onStop() {
		DebugUtil.LogWarn(TAG, "GameActivity onStop");
		
		try{
			// Java调用Lua
			CommonUtils.onLuaPause();
		}catch(Exception e){}
		doEnterBackGround();
		super.onStop();
	}
	
	/**
	 * Called from onStop and from the screen-off receiver; the flag makes the second call a no-op
	 * until doEnterForeground resets it.
	 */
	public void doEnterBackGround() {
		if(isEnterBackground == false)
		{
			isEnterBackground = true;
			NotificationUtils.startLocalPushService();
		}

	}
	
	@Override
	protected void onDestroy() {
		DebugUtil.LogWarn(TAG, "GameActivity onDestroy");
		
		// Resources are freed before super.onDestroy, and killSelf runs last, after the activity
		// has been torn down.
		releaseData();
		super.onDestroy();
		try {
			CommonUtils.killSelf();
		} catch(Exception e){}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);		
	}
	
	/**
	 * Order matters here: the lock, the receiver and the sensors are released first. Each utility
	 * purge is wrapped separately so one exception cannot skip the others, and the static
	 * references are cleared after that.
	 */
	private void releaseData() {
		//释放唤醒锁
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
		
		//解除关屏广播接收
		unregisterScreenOffReceiver();
		
		//停止用陀螺仪
		m_sensorEventListener = null;
		m_sensorManager = null;
		m_accelerometer = null;
		
		try {
			VideoEngine.purge();
		} catch (Exception e){} 
		try {
			AudioEngine.purge();
		} catch (Exception e){} 
		try {
			TextInput.purge();
		} catch (Exception e){} 
		try {
			DeviceInfo.purge();
		} catch (Exception e){} 
		try {
			DataUtils.purge();
		} catch (Exception e){} 
		try {
			CommonUtils.purge();
		} catch (Exception e){} 
		try {
			NotificationUtils.purge();
		} catch (Exception e){} 
		
		// Clearing gameHandler here means any later message post through it would find null.
		gameActivity = null;
		mGLView = null;
		gameHandler = null;
		gameLayout = null;
		
		try {
			// Removing every child of the content root lets the view tree, the GL view included,
			// be collected.
			ViewGroup rootView = (ViewGroup) ((ViewGroup) this.getWindow()
					.getDecorView()).getChildAt(0);
			rootView.destroyDrawingCache();
			rootView.removeAllViews();
		} catch (Exception e){} 
		
		System.gc();
	}

	private void registerScreenOffReceiver(){
		// Registered in startGame and removed in releaseData; the null check in
		// unregisterScreenOffReceiver covers a destroy that happens before any start.
		screenOffReceiver = new ScreenOffReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenOffReceiver, filter);
	}
	
	private void unregisterScreenOffReceiver(){
		if (screenOffReceiver != null) {
			unregisterReceiver(screenOffReceiver);
			screenOffReceiver = null;
		}
	}
	
	/**
	 * Turning the screen off counts as entering the background, even when the activity is not
	 * stopped.
	 */
	private class ScreenOffReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 用户锁屏
			doEnterBackGround();
		}
	}
	
	
}
