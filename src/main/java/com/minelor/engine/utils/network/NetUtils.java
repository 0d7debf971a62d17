package com.minelor.engine.utils.network;

/**
 * Native bridge of the network helpers. The default AES key is held by the engine.
 */
public class NetUtils {

	public static void init() {
		initJNI();
	}

	private static native void initJNI();

	/**
	 * The default AES key, from the engine.
	 */
	public static native String fuck();
}
