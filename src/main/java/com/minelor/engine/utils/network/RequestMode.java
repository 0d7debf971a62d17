package com.minelor.engine.utils.network;

/**
 * Request modes; the engine passes the number, in the order declared.
 */
public enum RequestMode {
	EXT_HTTP_MODE_NORMAL, EXT_HTTP_MODE_NOT_ENCRYPT, EXT_HTTP_MODE_DOWNLOAD;

	public static RequestMode valueOf(int mode) {
		return values()[mode];
	}
}
