/*
 * Static wrappers over android.util.Log, one for each level from verbose to error. LogException
 * logs at error level with the throwable's string form, or "null", as the message, plus its stack
 * trace.
 */
package com.minelor.engine.utils.system;

import android.util.Log;

/**
 * Logging for the engine layer, on android.util.Log.
 */
public class DebugUtil {

	public static void LogVerbose(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void LogDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void LogInfo(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void LogWarn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void LogErr(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void LogException(String tag, Throwable e) {
		Log.e(tag, String.valueOf(e), e);
	}
}
