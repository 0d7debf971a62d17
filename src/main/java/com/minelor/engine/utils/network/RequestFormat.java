package com.minelor.engine.utils.network;

/**
 * Response formats; the engine passes the number, in the order declared.
 */
public enum RequestFormat {
	EXT_HTTP_UNKNOWN, EXT_HTTP_JSON, EXT_HTTP_TEXT, EXT_HTTP_BINARY;

	public static RequestFormat valueOf(int format) {
		return values()[format];
	}
}
