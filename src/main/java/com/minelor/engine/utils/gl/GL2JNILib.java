package com.minelor.engine.utils.gl;

import android.widget.RelativeLayout;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.system.DebugUtil;
import com.minelor.engine.utils.system.DeviceInfo;

/**
 * Creates the game's GL view and holds the calls into the native engine that drive it.
 */
public class GL2JNILib {
	private static final String TAG = "GL2JNILib";

	/**
	 * Puts a new GL view behind the other views of the game layout and makes it the game
	 * activity's mGLView.
	 */
	public static void createView() {
		DebugUtil.LogInfo(TAG, "createView");
		GameActivity activity = GameActivity.gameActivity;
		GL2JNIView view = new GL2JNIView(activity);
		activity.getGameLayout().addView(view, 0, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		activity.mGLView = view;
	}

	/**
	 * Must run after DeviceInfo.init, which makes the paths.
	 */
	public static void setupPaths() {
		nativeSetPaths(DeviceInfo.getAppPath(), DeviceInfo.getDocPath(), DeviceInfo.getCachePath(),
				DeviceInfo.getHomePath(), DeviceInfo.getTempPath());
	}

	private static native void nativeSetPaths(String appPath, String docPath, String cachePath,
			String homePath, String tempPath);

	public static native void accelerometerEvent(float x, float y, float z);

	// 渲染线程调用
	public static native void nativeInit(int width, int height);

	public static native void nativeStep();

	public static native void nativeTouchesBegin(int id, float x, float y);

	public static native void nativeTouchesEnd(int id, float x, float y);

	public static native void nativeTouchesMove(int[] ids, float[] xs, float[] ys);

	public static native void nativeTouchesCancel(int[] ids, float[] xs, float[] ys);
}
