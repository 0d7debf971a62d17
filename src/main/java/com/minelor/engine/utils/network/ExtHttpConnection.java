/*
 * Runs one HTTP request per object: setters called before start() configure an HttpURLConnection,
 * and start() runs it on its own thread. That thread reads the response and hands results to
 * native code through runnables posted to the GL thread. A static cookie manager created by init()
 * attaches stored cookies to every new connection and saves Set-Cookie replies, so init() must run
 * before any constructor. Normal and not-encrypt modes buffer the whole body in memory and
 * dispatch it by format, while download mode streams a 200 response to localPath. An optional
 * daemon timer races the worker thread, and cancelTimeOut decides which side reports the outcome.
 */
package com.minelor.engine.utils.network;

import android.content.Intent;
import android.net.Uri;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.common.ResourceUtils;
import com.minelor.engine.utils.system.DebugUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

public class ExtHttpConnection {
	private static final String TAG = "ExtHttpConnection";

	/**
	 * Shared by every connection; it is null until init() and again after purge(), and the
	 * constructor dereferences it.
	 */
	private static MyCookieManager cookieManager = null;
	
	private static final boolean DEBUG_INIT_INFO = false;
	private static final boolean DEBUG_NET_INFO = true;
	private static final boolean DEBUG_CONNECTION_STATE = true;
	private static final boolean DEBUG_CONNECTION_DATA = true;
	private static final boolean DEBUG_JNI = false;
	/**
	 * Chunk size for normal-mode reads and for gzip inflation; download mode reads ten times this,
	 * 10240 bytes per call.
	 */
	private static final int BUFFER_SIZE = 1024;
	//下载任务超时，设置为永不超时
	private static final int DOWNLOAD_TIMEOUT = 0;

	private HttpURLConnection mConnection = null;
	private String connectionName = "";
	/**
	 * isCanceled is written by the caller's thread and read on the worker thread; isFinished and
	 * isTimeout are shared between the worker thread and the timer thread, hence volatile.
	 */
	private volatile boolean isCanceled = false;
	private volatile boolean isFinished = false;
	/**
	 * setTimeOut reads this, so setRequestMode must be called first or the timeout is computed as
	 * for normal mode.
	 */
	private RequestMode requestMode = RequestMode.EXT_HTTP_MODE_NORMAL;
	/**
	 * Left at EXT_HTTP_UNKNOWN, the format is derived from the response Content-Type once the body
	 * has been read.
	 */
	private RequestFormat requestFormat = RequestFormat.EXT_HTTP_UNKNOWN;
	private String localPath;
	/**
	 * Written by the worker thread once the response arrives and read later inside GL-thread
	 * callbacks; it stays 0 if the request fails before a response code is known.
	 */
	private int statusCode = 0;	
	private boolean hasAuthCallBack = false;
	private boolean hasProgressCallBack = false;
	private boolean hasCommonCallBack = false;
	private String body = "";
	/**
	 * Zero means startTimeoutTimer creates no timer at all.
	 */
	private int timeoutMillisecs = 0;
	private Timer timeoutTimer = null;
	private TimerTask timeoutTask = null;
	private volatile boolean isTimeout = false;

	/**
	 * Opens the connection object without connecting, turns caches off and attaches stored
	 * cookies. On a malformed URL or I/O failure the message goes to native code through
	 * jniLuaLError and mConnection stays null.
	 */
	public ExtHttpConnection(String url, String connectionName) {
		String formattedUrl = ExtHttpConnection.formatUrl(url);
		try {
			this.mConnection = ((HttpURLConnection) new URL(formattedUrl).openConnection());
			this.mConnection.setUseCaches(false);
			
			cookieManager.setCookies(this.mConnection);
			
			this.connectionName = connectionName;
		} catch (MalformedURLException e) {
			DebugUtil.LogException(TAG, e);
			jniLuaLError(e.getMessage());
		} catch (IOException e) {
			DebugUtil.LogException(TAG, e);
			jniLuaLError(e.getMessage());
		}
	}

	public static void init() {
		cookieManager = new MyCookieManager();
		
		initJNI();
	}

	public static String formatUrl(String url) {
		if ((!url.startsWith("http://")) && (!url.startsWith("https://")) && (!url.startsWith("market://")) && (!url.startsWith("onemobile://"))) {
			url = String.format("http://%s", url);
			return url;
		}else {
			return url;
		}
	}

	public void setRequestMode(int requestMode) {
		this.requestMode = RequestMode.valueOf(requestMode);
	}
	
	/**
	 * The seconds value is truncated before scaling, so 2.7 gives 2000 ms and anything below 1
	 * gives 0, which disables the timer; download mode always gets DOWNLOAD_TIMEOUT.
	 */
	public void setTimeOut(double time){
		switch(this.requestMode){
		case EXT_HTTP_MODE_NORMAL:
		case EXT_HTTP_MODE_NOT_ENCRYPT:
			this.timeoutMillisecs = ((int)time)*1000;
			break;
		case EXT_HTTP_MODE_DOWNLOAD:
			//下载任务设为永不超时
			this.timeoutMillisecs = DOWNLOAD_TIMEOUT;
			break;
		}
	}
	
	public void setHeaderValue(String field, String value){
		this.mConnection.setRequestProperty(field, value);
	}
	
	/**
	 * Upper-casing lets callers pass "post"; setRequestBody compares against "POST", so the method
	 * must be set before the body.
	 */
	public void setRequestMethod(String method){		
		try {
			this.mConnection.setRequestMethod(method.toUpperCase());
		} catch (ProtocolException e) {
			e.printStackTrace();
			jniLuaLError(e.getMessage());
		}
	}

	public void setRequsetFormat(int formatID) {
		this.requestFormat = RequestFormat.valueOf(formatID);
	}

	public void setLocalPath(String fileName) {
		this.localPath = fileName;
	}
	
	/**
	 * Only a POST keeps its body; for other methods body stays "" and start() writes nothing.
	 * Fixed-length streaming commits the request to exactly the computed byte count.
	 */
	public void setRequestBody(String body){
		if (this.mConnection.getRequestMethod().equals("POST")){
			this.mConnection.setDoOutput(true);
			this.mConnection.setFixedLengthStreamingMode(body.getBytes().length);
			this.body = body;
		}
	}

	/**
	 * Disconnects and raises the flag, but the worker thread is not told directly; it stops only
	 * if the disconnect makes its pending I/O fail. The flag itself only changes logging in
	 * callLuaErrorCallback.
	 */
	public void cancle() {
		try {
			this.mConnection.disconnect();
		} catch (Exception e) {
		}
		DebugUtil.LogWarn(TAG, String.format(
				"Canceling connection: Method: %s, URL: %s",
				this.mConnection.getRequestMethod(),
				this.mConnection.getURL().toExternalForm()));
		
		this.isCanceled = true;
	}

	public boolean isCanceled() {
		return this.isCanceled;
	}
	
	public boolean isFinished() {
		return this.isFinished;
	}
	
	public void setHasAuthCallBack(boolean hasAuthCallBack) {
		this.hasAuthCallBack = hasAuthCallBack;
	}

	public void setHasProgressCallBack(boolean hasProgressCallBack) {
		this.hasProgressCallBack = hasProgressCallBack;
	}

	public void setHasCommonCallBack(boolean hasCommonCallBack) {
		this.hasCommonCallBack = hasCommonCallBack;
	}

	/**
	 * Call once, after all setters. The timeout timer is started just before the worker thread, so
	 * connection setup counts toward the timeout.
	 */
	public void start() {
		DebugUtil.LogDebug(TAG, "Start to connnect " + this.connectionName);
		Thread connectionThread = new Thread(this.connectionName) {
			public void run() {
				try {
					int contentLength;
					InputStream input;
					// The body must be written before getContentLength and getResponseCode,
					// because reading the response ends the request phase.
					ExtHttpConnection.this.mConnection.connect();
					if(ExtHttpConnection.this.mConnection.getDoOutput() && ExtHttpConnection.this.body.length() > 0){
						DebugUtil.LogDebug(TAG, String.format("Connection Need Upload Data String: %s", ExtHttpConnection.this.body));
						OutputStreamWriter wr = new OutputStreamWriter(ExtHttpConnection.this.mConnection.getOutputStream(), "UTF-8");
						BufferedWriter out = new BufferedWriter(wr);
						out.write(ExtHttpConnection.this.body);
						out.close();
					}

					// HttpURLConnection returns -1 when the length is unknown, which makes the
					// progress callbacks report 0%.
					contentLength = ExtHttpConnection.this.mConnection.getContentLength();
					statusCode = ExtHttpConnection.this.mConnection.getResponseCode();  
					
					// Cookies are stored only when the response carries Set-Cookie.
					if(ExtHttpConnection.this.mConnection.getHeaderField("Set-Cookie")!=null){
						cookieManager.storeCookies(ExtHttpConnection.this.mConnection);
					}
					
					if (DEBUG_NET_INFO){
						DebugUtil.LogWarn(TAG, "Connection get Content-Lenght: " + contentLength);
						DebugUtil.LogInfo(TAG, "Connection get Content-Type: "+ExtHttpConnection.this.mConnection.getContentType());
						DebugUtil.LogInfo(TAG, "Connection get Respond-Code: "+statusCode);
					}
					
					// For 4xx and 5xx statuses the body comes from the error stream, so an error
					// page still reaches the callbacks together with its status code.
					if (statusCode >= 400) {
						input = ExtHttpConnection.this.mConnection.getErrorStream();
					} else {
						input = ExtHttpConnection.this.mConnection.getInputStream();
					}					
				
					// check encoding
					String encoding = ExtHttpConnection.this.mConnection.getContentEncoding();
					// Transport gzip from Content-Encoding is unwrapped here; this is separate
					// from the "Zip" header check in dealWithContent, which inflates the
					// already-read body.
					if (encoding != null && encoding.toLowerCase().contains("gzip")) {
						input = new GZIPInputStream(input);
					} else {
						DebugUtil.LogWarn(TAG, "Connection Content Not Gzipped");
					}
					
					input = new BufferedInputStream(input);
					
					switch(ExtHttpConnection.this.requestMode){
					case EXT_HTTP_MODE_NORMAL:
					case EXT_HTTP_MODE_NOT_ENCRYPT:
						ExtHttpConnection.this.dealNormalModeConnection(contentLength, input);				
						break;
					case EXT_HTTP_MODE_DOWNLOAD:
						ExtHttpConnection.this.dealDownloadModeConnection(contentLength, input, statusCode);
						break;
					}
					
				} catch (Exception ex) {
					// An error is reported only if cancelTimeOut shows the timer had not fired;
					// after a timeout the timer task has already sent its own "Connection Timout"
					// error.
					if (cancelTimeOut()) {
						if (ExtHttpConnection.this.hasCommonCallBack) {
							callLuaErrorCallback(ex.getMessage());
						}
					}
					
					DebugUtil.LogException(TAG, ex);
				}				
			}
		};
		startTimeoutTimer();

		connectionThread.start();
	}

	/**
	 * Reading stops at end of stream or once the timer has flagged a timeout. Each progress call
	 * receives a fresh copy of every byte read so far.
	 */
	private void dealNormalModeConnection(int contentLength, InputStream input)
	                                                                           throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[BUFFER_SIZE];
		int len = 0;
		while (((len = input.read(buffer)) != -1)&&!isTimeout) {
			outputStream.write(buffer, 0, len);

			if (this.hasProgressCallBack) {
				callLuaProgressCallback(outputStream.toByteArray(),contentLength);
			}
		}

		if (DEBUG_CONNECTION_DATA) {
			DebugUtil.LogInfo(TAG,
					"Connection Get Original Data: \n"
							+ outputStream.toString());
		}

		// Delivery happens only when the timer has not won the race; the format is guessed from
		// Content-Type only if none was set explicitly.
		if (cancelTimeOut()) {
			if (this.hasCommonCallBack) {
				if (this.requestFormat.equals(RequestFormat.EXT_HTTP_UNKNOWN)) {
					getRequestFormat(this.mConnection.getHeaderField("Content-Type"));
				}
				this.dealWithContent(outputStream.toByteArray());
			}
		}

		outputStream.close();
		input.close();
	}

	/**
	 * Only status 200 writes the file, and FileOutputStream overwrites any existing content. Other
	 * statuses just log, then still reach the download callback, which carries the status code so
	 * Lua can tell failure from success.
	 */
	private void dealDownloadModeConnection(int contentLength,
			InputStream input, int statuscode) throws IOException {
		if (statuscode == 200) {
			File outPutFile = new File(this.localPath);
			File parentFile = outPutFile.getParentFile();
			// Missing parent directories are created before the file is opened.
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}

			if (!outPutFile.exists()) {
				outPutFile.createNewFile();
			}

			BufferedOutputStream outPutStream = new BufferedOutputStream(
					new FileOutputStream(outPutFile));
			
			byte[] buffer = new byte[BUFFER_SIZE*10];
			int len = 0;
			int bufferedDataLength = 0;
			try {
				// Progress uses the running byte total, e.g. 20480 of a 20480-byte body after two
				// full reads gives 100%.
				while (((len = input.read(buffer)) != -1)&&!isTimeout) {
					bufferedDataLength += len;
					outPutStream.write(buffer, 0, len);

					if (this.hasProgressCallBack) {
						callLuaProgressCallback(bufferedDataLength, contentLength);
					}
				}
			} finally {
				// The file stream is closed even when a read throws.
				outPutStream.close();
			}

			if (DEBUG_CONNECTION_DATA) {
				DebugUtil.LogInfo(TAG,
						String.format(
								"Connection download file finished, file: %s",
								this.localPath));
			}
		} else {
			DebugUtil.LogInfo(TAG, String.format(
					"Connection download file failed, file: %s",
					this.localPath));
		}

		input.close();
		
		if (cancelTimeOut()) {
			if (this.hasCommonCallBack
					&& !isTimeout) {
				callLuaDownloadCallback();
			}
		}
	}

	/**
	 * The timer is a daemon, so it does not keep the process alive, and fires once after
	 * timeoutMillisecs. If the worker has not finished by then, it disconnects so the worker's
	 * read fails or its loop sees isTimeout. The worker's later cancelTimeOut call then returns
	 * false, so it sends no second report.
	 */
	private void startTimeoutTimer(){
		if (this.timeoutMillisecs > 0) {
			DebugUtil.LogInfo(TAG, String.format(
					"%s Start Connection Timout Timer, for milliseconds: %d",
					this.connectionName, this.timeoutMillisecs));
			this.timeoutTimer = new Timer(this.connectionName
					+ "_timeroutTimer", true);
			this.timeoutTask = new TimerTask() {
				public void run() {
					synchronized (ExtHttpConnection.this) {
						isTimeout = !isFinished;
					}
					if (isTimeout) {
						DebugUtil.LogErr(
								TAG,
								String.format(
										"Connection Timout for milliseconds: %d, disconnect connection",
										timeoutMillisecs));

						try {
							mConnection.disconnect();
						} catch (Exception ex) {
							DebugUtil.LogException(TAG, ex);
						}

						if (hasCommonCallBack) {
							callLuaErrorCallback("Connection Timout");
						}
					}
				}
			};
			this.timeoutTimer.schedule(this.timeoutTask, timeoutMillisecs);
		}
	}
	
	/**
	 * isFinished is set under the same lock as the timer task's check, so exactly one of the two
	 * reports the result. It stays false when the timer has already fired; the timer is cancelled
	 * either way.
	 */
	private synchronized boolean cancelTimeOut(){
		// Derived from isTimeout, so once the timer has fired every later call returns false.
		isFinished = !isTimeout;
		
		DebugUtil.LogInfo(TAG, "Cancel TimeOut Timer " + connectionName);
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}

		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer.purge();
			timeoutTimer = null;
		}
		return isFinished;
	}

	/**
	 * Matches Content-Type by prefix, so "application/json; charset=utf-8" maps to JSON and
	 * "image/png" to binary. A missing header, XML and anything unlisted map to text, so UNKNOWN
	 * is always replaced here.
	 */
	private void getRequestFormat(String format) {
		if (format == null || format.startsWith("application/xml")
				|| format.startsWith("text/xml")) {
			this.requestFormat = RequestFormat.EXT_HTTP_TEXT;
		} else if (format.startsWith("application/json")
				|| format.startsWith("text/json")
				|| format.startsWith("application/javascript")
				|| format.startsWith("text/javascript")) {
			this.requestFormat = RequestFormat.EXT_HTTP_JSON;
		} else if (format.startsWith("image/")
				|| format.startsWith("audio/")
				|| format.startsWith("application/octet-stream")) {
			this.requestFormat = RequestFormat.EXT_HTTP_BINARY;
		} else {
			this.requestFormat = RequestFormat.EXT_HTTP_TEXT;
		}
	}

	/**
	 * Gzip in the payload is signalled by a custom "Zip" response header whose value must be
	 * exactly "zip".
	 */
	private boolean getIsGZip() {
		boolean isGZip = false;
		String zipHeader = this.mConnection.getHeaderField("Zip");
		if (zipHeader != null && zipHeader.equals("zip")) {
			DebugUtil.LogDebug(TAG, "isZip");			
			isGZip = true;
		}
		return isGZip;
	}
	
	/**
	 * Inflates the whole buffer and decodes it as UTF-8; any failure, such as a bad header or
	 * truncated data, is logged and yields null, which callers turn into "".
	 */
	private static String decompressGZip(byte[] input) {
        try {   
            ByteArrayInputStream bais = new ByteArrayInputStream(input);       
            GZIPInputStream gzip = new GZIPInputStream(bais);
            int count = 0;
            byte data[] = new byte[BUFFER_SIZE];   
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while((count=gzip.read(data, 0, BUFFER_SIZE)) != -1) {
                baos.write(data, 0, count);    
            }
            gzip.close();      
            baos.flush();   
            byte outText[] = baos.toByteArray();
            baos.close();
            
            return new String(outText, "UTF-8");
        } catch (Exception ex) {   
			DebugUtil.LogException(TAG, ex);
        } 
        
        return null;
    }

	/**
	 * An empty body is only logged and produces no callback. JSON bodies go through SecurityUtils
	 * unless the mode is NOT_ENCRYPT, then optional inflation. Text bodies are inflated or UTF-8
	 * decoded, falling back to the default charset, and binary bodies pass through raw.
	 */
	private void dealWithContent(byte[] content) {
		if (content.length == 0) {
			if (DEBUG_CONNECTION_DATA) {
				DebugUtil.LogInfo(TAG, "Connection Get Null Content");
			}
		} else {
			String contentString, decryptString;
			switch (this.requestFormat) {
			case EXT_HTTP_JSON:				
				contentString = "";
				
				try {
					if (getIsGZip()) {
						//gzip加密数据
						decryptString = decompressGZip((requestMode == RequestMode.EXT_HTTP_MODE_NOT_ENCRYPT) ? content : SecurityUtils.aesDefaultDecryptByte(content));
						
						if (decryptString == null) {
							decryptString = "";
						}
					} else {												
						//aes解密数据
						decryptString = (requestMode == RequestMode.EXT_HTTP_MODE_NOT_ENCRYPT) ? new String(content, "UTF-8") : SecurityUtils.aesDefaultDecrypt(content);
					}
					contentString = decryptString;
				} catch (Exception ex) {
					DebugUtil.LogException(TAG, ex);
				}
				
				if (DEBUG_CONNECTION_DATA) {
					DebugUtil.LogInfo(TAG, "Connection Get JSON: " + contentString);
				}
				
				// Any decoding failure leaves contentString as "", so it is reported as an error
				// rather than passed on as empty JSON.
				if (contentString.length() == 0) {
					this.callLuaErrorCallback("Connection get null json, maybe AES Decryption Error");
				} else {
					callLuaJsonCallback(contentString);
				}
			
				break;
			case EXT_HTTP_TEXT:				
				try {
					contentString = "";
					if (getIsGZip()) {
						contentString = decompressGZip(content);
						if (contentString == null) {
							contentString = "";
						}
					} else {
						contentString = new String(content, "UTF-8");
					}
				} catch (UnsupportedEncodingException e) {
					DebugUtil.LogWarn(
									TAG,
									"UTF-8 encoding is not supported, will use ISO-Latin-1 or ASCII");
					contentString = new String(content);
				} catch (Exception e) {
					e.printStackTrace();
					contentString = new String(content);
				}
				
				if (DEBUG_CONNECTION_DATA) {
					DebugUtil.LogInfo(TAG, "Connection Get Text: \n"
							+ contentString);
				}
				
				callLuaTextCallback(contentString);

				break;
			case EXT_HTTP_BINARY:
				callLuaBinaryCallback(content);

				break;
			default:
				callLuaErrorCallback("Error format");
			}
		}
	}

	private void callLuaAuthCallback() {
		CommonUtils.runOnGLThread(new Runnable() {
			public void run() {
				ExtHttpConnection.this.jniCallLuaAuthCallback();
			}
		});
	}

	/**
	 * Percent is cumulative bytes over Content-Length, e.g. 1024 of 4096 gives 25.0; a length of 0
	 * or -1 gives 0.
	 */
	private void callLuaProgressCallback(final byte[] bufferData, final int contentLength) {
		float percent;
		if(contentLength>0){
			percent = 1.0F*bufferData.length/contentLength *100;
		}else{
			percent = 0.0F;
		}
		
		DebugUtil.LogInfo(TAG, String.format("callLuaProgressCallback, progressPercent: %f", percent));
		final float progressPercent = percent;
		CommonUtils.runOnGLThread(new Runnable() {
			public void run() {
				ExtHttpConnection.this
						.jniCallLuaProgressCallback(progressPercent, bufferData);
			}
		});
	}
	
	/**
	 * The download variant sends an empty array, so Lua gets only the percentage, not the file
	 * data.
	 */
	private void callLuaProgressCallback(final int bufferedDataLength, final int contentLength) {
		float percent;
		if(contentLength>0){
			percent = 1.0F*bufferedDataLength/contentLength *100;
		}else{
			percent = 0.0F;
		}
		
		DebugUtil.LogInfo(TAG, String.format("callLuaProgressCallback, progressPercent: %f",percent));
		final float progressPercent = percent;
		CommonUtils.runOnGLThread(new Runnable() {
			public void run() {
				byte[] outData = new byte[]{};
				ExtHttpConnection.this.jniCallLuaProgressCallback(progressPercent, outData);
			}
		});
	}

	/**
	 * Each result callback reads statusCode when the runnable runs on the GL thread, not when it
	 * is queued.
	 */
	private void callLuaJsonCallback(final String contentString) {
		CommonUtils.runOnGLThread(new Runnable() {
			public void run() {
				ExtHttpConnection.this.jniCallLuaJsonCallback(statusCode,contentString);
			}
		});
	}

	private void callLuaTextCallback(final String contentString) {
		CommonUtils.runOnGLThread(new Runnable() {
			public void run() {
				ExtHttpConnection.this.jniCallLuaTextCallback(statusCode,contentString);
			}
		});
	}

	private void callLuaBinaryCallback(final byte[] contentData) {
		CommonUtils.runOnGLThread(new Runnable() {
			public void run() {
				ExtHttpConnection.this.jniCallLuaBinaryCallback(statusCode,contentData);
			}
		});
	}

	private void callLuaDownloadCallback() {
		CommonUtils.runOnGLThread(new Runnable() {
			public void run() {
				ExtHttpConnection.this.jniCallLuaDownloadCallback(statusCode, ExtHttpConnection.this.localPath);
			}
		});
	}

	/**
	 * Nothing reaches Lua while the activity is flagged as in the background; isCanceled only
	 * decides whether the failure is logged as an error.
	 */
	private void callLuaErrorCallback(final String errorMsg) {
		if (!this.isCanceled) {
			DebugUtil.LogErr(TAG,"Connection failed without initiative cancellation, errorMsg: " + errorMsg);
		}
		if (!GameActivity.gameActivity.isEnterBackground) {
			CommonUtils.runOnGLThread(new Runnable() {
				public void run() {
					ExtHttpConnection.this.jniCallLuaErrorCallback(statusCode, errorMsg);
				}
			});
		}
	}

	public static void openURL(String url) {
		DebugUtil.LogDebug(TAG, "openURL: " + url);
		final String formatUrl = ExtHttpConnection.formatUrl(url);
		GameActivity.gameHandler.post(new Runnable() {
			public void run() {
				Intent intent = null;
				try {
					intent = new Intent(Intent.ACTION_VIEW, Uri	.parse(formatUrl));
					if (formatUrl.indexOf("market://") != -1) {
						GameActivity.gameActivity.startActivity(intent);
					} else if (formatUrl.indexOf("onemobile://") != -1){
						GameActivity.gameActivity.startActivity(intent);
					} else {
						GameActivity.gameActivity.startActivity(Intent.createChooser(intent ,GameActivity.gameActivity.getString(ResourceUtils.getString("open_url_tip"))));
					}
				} catch (Exception e) {
					if (formatUrl.indexOf("market://") != -1) {
						String googlePlayUrl = "http://play.google.com/store/apps/"+ formatUrl.substring("market://".length());
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayUrl));
						GameActivity.gameActivity.startActivity(Intent.createChooser(intent ,GameActivity.gameActivity.getString(ResourceUtils.getString("open_url_tip"))));
					} else {
						DebugUtil.LogException(TAG, e);
					}
				}
			}
		});
	}

	/**
	 * Native release is queued on the GL thread while the cookie manager is cleared at once, so
	 * init() must run again before new connections are made.
	 */
	public static void purge() {		
		CommonUtils.runOnGLThread(new Runnable() {
			public void run() {
				releaseJNI();
			}
		});
		
		cookieManager = null;
	}

	private static native void initJNI();

	private static native void releaseJNI();

	/**
	 * The jniCallLua* methods are invoked from GL-thread runnables, while jniLuaLError is called
	 * directly on the caller's thread from the constructor and setRequestMethod.
	 */
	public native void jniCallLuaAuthCallback();

	public native void jniCallLuaProgressCallback(float progressPercent,
			byte[] bufferData);

	public native void jniCallLuaBinaryCallback(int statuscode, byte[] contentData);

	public native void jniCallLuaJsonCallback(int statuscode, String json);

	public native void jniCallLuaTextCallback(int statuscode, String text);

	public native void jniCallLuaDownloadCallback(int statuscode, String filePath);

	public native void jniCallLuaErrorCallback(int statuscode, String errorMsg);

	public native void jniLuaLError(String errorMsg);
}
