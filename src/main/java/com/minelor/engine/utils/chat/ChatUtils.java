package com.minelor.engine.utils.chat;

/**
 * Native bridge of the chat; init registers it with the engine.
 */
public class ChatUtils {

	public static void init() {
		initJNI();
	}

	private static native void initJNI();
}
