package com.minelor.engine.utils.network;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the cookies that each host sets and sends them back on later requests to that host.
 */
public class MyCookieManager {

	private final Map<String, Map<String, String>> hostCookies = new HashMap<String, Map<String, String>>();

	/**
	 * Sends the name=value pairs stored for the URL's host, if any, in one Cookie header.
	 */
	public synchronized void setCookies(HttpURLConnection connection) {
		Map<String, String> cookies = hostCookies.get(connection.getURL().getHost());
		if (cookies == null || cookies.isEmpty()) {
			return;
		}
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, String> cookie : cookies.entrySet()) {
			pairs.add(cookie.getKey() + "=" + cookie.getValue());
		}
		connection.setRequestProperty("Cookie", TextUtils.join("; ", pairs));
	}

	/**
	 * Keeps the name=value pair that starts each Set-Cookie header; a later value of the same name
	 * replaces the earlier one.
	 */
	public synchronized void storeCookies(HttpURLConnection connection) {
		List<String> headers = null;
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
				headers = header.getValue();
			}
		}
		if (headers == null) {
			return;
		}
		String host = connection.getURL().getHost();
		Map<String, String> cookies = hostCookies.get(host);
		if (cookies == null) {
			cookies = new LinkedHashMap<String, String>();
			hostCookies.put(host, cookies);
		}
		for (String header : headers) {
			String pair = header.split(";", 2)[0];
			int eq = pair.indexOf('=');
			if (eq > 0) {
				cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
	}
}
