/*
 * Gathers device, memory, screen, locale, app and storage-path details once into a single static
 * instance and serves them through static getters. init() builds that instance from
 * GameActivity.gameActivity, and the constructor runs the collectors in a fixed order: phone,
 * memory, screen, system, app, then paths. Every getter except the screen-size ones reads the
 * instance directly, so init() must have run before them and purge() must not have run since.
 * initScreenInfo also picks a design stage size and the scale factors that map it onto the
 * physical screen.
 */
package com.minelor.engine.utils.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.common.ResourceUtils;
import com.minelor.engine.utils.data.DataUtils;
import com.minelor.engine.utils.network.SecurityUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {
	
	private static final String TAG = "DeviceInfo";
	private static final boolean DEBUG_APP_INFO = false;
	private static final boolean DEBUG_PATH = false;
	private static final boolean DEBUG_MEM_INFO = false;
	private static final boolean DEBUG_PHONE_INFO = false;
	private static final boolean DEBUG_SYS_INFO = false;
	public static final String   SHAREDPREFERENCES_NAME = "gl_sp";
	private ActivityManager activityManager = null;
	private ConnectivityManager connectManager = null;
	/**
	 * Shared instance read by all static getters; it is null until init() and again after purge().
	 */
	private static DeviceInfo mDeviceInfo = null;
	
	
	/**
	 * Caches the activity and connectivity services before initSelf, because initMemInfo needs
	 * activityManager.
	 */
	public DeviceInfo (Activity activity){
        activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        connectManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        initSelf();
	}

	/**
	 * Needs GameActivity.gameActivity to be set already, since every collector reads it.
	 */
	public static void init (){
        mDeviceInfo = new DeviceInfo(GameActivity.gameActivity);
	}
	
	private void initSelf (){
        initPhoneInfo();
        initMemInfo();
        initScreenInfo();
        initSysInfo();
        initAppInfo();
        initPaths();
	}
	
	/**
	 * The order matters here: getUDID hashes androidId, so androidId must be read before udid is
	 * computed.
	 */
	private void initPhoneInfo (){
        osVersion = Build.VERSION.RELEASE;
		
		deviceVersion = String.format("%s_%s_%s", Build.BRAND, Build.MODEL, Build.PRODUCT);
		
		cpuMaxFreq = getCpuMaxFrequency();
		
		macAddress = getWifiMacAddress();
		
		androidId = Settings.Secure.getString(GameActivity.gameActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		udid = getUDID();
		
		// Any failure from the telephony service is only printed, and deviceid then keeps its ""
		// default.
		try {
			TelephonyManager tm = (TelephonyManager)GameActivity.gameActivity.getSystemService(Context.TELEPHONY_SERVICE);
			
			if(tm.getDeviceId()!=null)
				deviceid = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}
	
	/**
	 * Parses only the first line of /proc/meminfo. For example, "MemTotal:  3844512 kB" is cut
	 * after ":", trimmed, and cut before " kB", which gives 3844512. On an IOException the method
	 * returns 0.
	 */
	private long getTotalMemory() {  
	    String memInfoPath = "/proc/meminfo";// 系统内存信息文件  
	    String line;
	    long totalKb = 0;  
	      
	    try {  
	        FileReader fileReader = new FileReader(memInfoPath);  
	        BufferedReader reader = new BufferedReader(fileReader, 2048);  
	        line = reader.readLine();// 读取meminfo第一行，系统总内存大小  
	          
	        int start = line.indexOf(":");
	        line = line.substring(start + 1).trim();
	        int end = line.indexOf(" kB");
	        totalKb = Long.parseLong(line.substring(0, end));
	        
	        reader.close();
	  
	    } catch (IOException e) {  
	    	DebugUtil.LogException(TAG, e);
	    }  
	    return totalKb;
	}
	
	/**
	 * Runs cat on cpu0's cpuinfo_max_freq and parses the output as a long. Empty output, an
	 * IOException or a parse failure all give 0.
	 */
	private long getCpuMaxFrequency() {
		String result = "";
		long maxFrequency;
		try {
			String args[] = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
			ProcessBuilder cmd = new ProcessBuilder(args);
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			// Reads in 24-byte chunks and appends each whole buffer as a string; trim() later
			// strips the surrounding whitespace before parsing.
			byte[] buffer = new byte[24];
			while (in.read(buffer) != -1) {
				result = result + new String(buffer);
			}
			in.close();
			process.destroy();
		} catch (IOException e) {
			DebugUtil.LogException(TAG, e);
			result = "";
		}
		
		if(result.equals(""))
		{
			maxFrequency = 0;
		}else{
				
			try {
				maxFrequency = Long.parseLong(result.trim());
			} catch (Exception e) {
				DebugUtil.LogException(TAG, e);
				maxFrequency = 0;
			}
		}
		
		return maxFrequency;
	}
	
	/**
	 * Returns "" when there is no connection info or no MAC address, so callers never get null
	 * from here.
	 */
	private String getWifiMacAddress(){
		WifiManager wifiManager = (WifiManager) GameActivity.gameActivity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if(wifiInfo == null || wifiInfo.getMacAddress() == null)
			return "";
		else{
			return wifiInfo.getMacAddress();
		}
	}
	
	/** 
	 * Calculate the UDID
	 */
	private String getUDID(){
		
		String serial = "";
		// Build.SERIAL is read through reflection and only above FROYO. If that fails, serial
		// stays "" and the hash covers androidId alone.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
			try {
				serial = Build.class.getField("SERIAL").get(null).toString();
			} catch (Exception e) {
				DebugUtil.LogException(TAG, e);
			}
		}
		
		// The id is the MD5 of androidId followed by the serial, so it stays the same for as long
		// as both inputs do.
		String udid = androidId + serial;
		return SecurityUtils.md5Encode(udid);
	}
	
	private void initMemInfo (){
		
		// /proc/meminfo reports kilobytes; multiplying by 1024 gives bytes, the unit the totalMem
		// field uses.
		totalMem = getTotalMemory()*1024;
		
		// getMemoryClass reports the per-app heap limit in megabytes.
		heapSize = activityManager.getMemoryClass();
		
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memInfo);
		availMem = memInfo.availMem;
		threshold = memInfo.threshold;
	}
	
	private void initScreenInfo (){
        Display display = GameActivity.gameActivity.getWindowManager().getDefaultDisplay();

        // From KITKAT onward getRealSize includes the system decoration areas; older versions fall
        // back to getWidth/getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Point size = new Point();
            display.getRealSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }

        boolean isLandscape = screenWidth > screenHeight;

        DebugUtil.LogInfo(TAG, String.format("width:%d, height:%d, width2:%d, height2:%d",
                screenWidth, screenHeight, display.getWidth(), display.getHeight()));

        // The ratio is always long side over short side, so it is at least 1 whatever the
        // orientation.
        float screenRatio = isLandscape
                ? (float) screenWidth / (float) screenHeight
                : (float) screenHeight / (float) screenWidth;

        final float extraWideRatio = 1.8888888f;
        final float wideRatio = 1.5555556f;
        // The stage is chosen by aspect band and orientation. For example, a 2340x1080 landscape
        // screen has a ratio of about 2.167, which is above 1.8888888, so the stage is 1386x640.
        if (screenRatio > extraWideRatio) {
            stageWidth = isLandscape ? 1386f : 640f;
            stageHeight = isLandscape ? 640f : 1386f;
        } else if (screenRatio > wideRatio) {
            stageWidth = isLandscape ? 1136f : 640f;
            stageHeight = isLandscape ? 640f : 1136f;
        } else {
            stageWidth = isLandscape ? 960f : 720f;
            stageHeight = isLandscape ? 720f : 960f;
        }

        // Continuing that example, widthScale is 2340/1386, about 1.688, and heightScale is
        // 1080/640, which is 1.6875. getMinScale and getMaxScale pick between these two.
        widthScale = (float) screenWidth / stageWidth;
        heightScale = (float) screenHeight / stageHeight;
    }

	/**
	 * These defaults only apply until initScreenInfo overwrites both values on every path.
	 */
	private float stageWidth = 960.0f;
	private float stageHeight = 640.0f;
    private int screenWidth;
    private int screenHeight;

    private void initSysInfo (){
		language = DataUtils.getDeviceLanguage();
		
		country = Locale.getDefault().getCountry();
		
		timeZone = TimeZone.getDefault().getID();
	}
	
	private void initAppInfo (){
		// Looks up the app_name string resource by name through ResourceUtils.
		appName = GameActivity.gameActivity.getString(ResourceUtils.getString("app_name"));
		
		packageName = GameActivity.gameActivity.getPackageName();
		
		PackageManager pm = GameActivity.gameActivity.getPackageManager();
		// If the package is not found, the error is logged and versionName and versionCode keep
		// their defaults.
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			DebugUtil.LogException(TAG, e);
		}
	}
	
	private void initPaths (){
		// The three sub paths are appended directly to the game root, so any separator must come
		// from the configured values.
		String rootDir =CommonUtils.getGameRootPath();
		
		appPath   = rootDir + APP_SUB_PATH;
		docPath   = rootDir + DOC_SUB_PATH;
        cachePath = rootDir + AUTOUP_SUB_PATH;
		homePath  = GameActivity.gameActivity.getFilesDir().getAbsolutePath();
		tempPath  = GameActivity.gameActivity.getCacheDir().getAbsolutePath();
		
		// Each directory, including the three data folders under cachePath, is created with all
		// its parents. If a directory already exists or cannot be made, nothing is reported.
		ensurePathExists(appPath);
		ensurePathExists(docPath);
		ensurePathExists(cachePath);
		ensurePathExists(homePath);
		ensurePathExists(tempPath);
		ensurePathExists(cachePath + "/data1");
		ensurePathExists(cachePath + "/data2");
		ensurePathExists(cachePath + "/data3");
	}
	
	private void ensurePathExists (String path){
		try {
			new File(path).mkdirs();
		} catch (Exception e) {
			DebugUtil.LogException(TAG, e);
		}
	}
	
	/**
	 * These static sub paths are read from the XML configuration when the class loads, before
	 * init() runs.
	 */
	public static String APP_SUB_PATH = CommonUtils.getXMLStringByName("APP_SUB_PATH");
	public static String DOC_SUB_PATH = CommonUtils.getXMLStringByName("DOC_SUB_PATH");
	public static String AUTOUP_SUB_PATH = CommonUtils.getXMLStringByName("AUTOUP_SUB_PATH");
	
	/**
	 * Locale fields stay null until initSysInfo runs, unlike the identity fields below, which
	 * default to "".
	 */
	private String language   		= null;
	private String country    		= null;

    private float widthScale = 1.0f;

    private float heightScale = 1.0f;
	private String timeZone   		= null;
	private String osVersion  		= ""; 
	private String deviceVersion	= "";
	private long   cpuMaxFreq		= 0;
	private String macAddress		= "";
	private String androidId		= "";
	private String udid				= "";
	private String adid				= "";
	private String deviceid			= "";
	private long   totalMem  		= 0; // byte
	private int    heapSize  		= 0; // MB
	private long   availMem  		= 0; // byte
	private long   threshold		= 0; // byte
	
	private String packageName		= "";
	private String versionName		= "";  
	private int    versionCode		= 0;  
	private String appName			= "";
	
	private String docPath			= null;
	private String appPath			= null;
	private String cachePath			= null;
	private String homePath			= null;
	private String tempPath			= null;
	
	// getters
	public static  String getDocPath (){
		return mDeviceInfo.docPath;
	}
	
	public static  String getCachePath (){
		return mDeviceInfo.cachePath;
	}
	
	public static  String getAppPath (){
		return mDeviceInfo.appPath;
	}
	
	public static  String getHomePath (){
		return mDeviceInfo.homePath;
	}
	
	public static  String getTempPath (){
		return mDeviceInfo.tempPath;
	}


    public static float getWidthScale() {
        return mDeviceInfo.widthScale;
    }

    public static float getHeightScale() {
        return mDeviceInfo.heightScale;
    }

    public static float getMinScale() {
        return mDeviceInfo.widthScale > mDeviceInfo.heightScale ? mDeviceInfo.heightScale : mDeviceInfo.widthScale;
    }

    public static float getMaxScale() {
        return mDeviceInfo.widthScale > mDeviceInfo.heightScale ? mDeviceInfo.widthScale : mDeviceInfo.heightScale;
    }

    /**
     * Unlike the other getters, these two return 0 instead of dereferencing a missing instance.
     */
    public static int getScreenWidth (){
        return mDeviceInfo != null ? mDeviceInfo.screenWidth : 0;
    }

    public static int getScreenHeight (){
        return mDeviceInfo != null ? mDeviceInfo.screenHeight : 0;
    }
	
	public static String getLanguage (){
		return mDeviceInfo.language;
	}
	
	public static String getCountry (){
		return mDeviceInfo.country;
	}
	
	public static String getTimeZone (){
		return mDeviceInfo.timeZone;
	}
	
	public static String getOsVersion (){
		return mDeviceInfo.osVersion;
	}
	
	public static String getDeviceVersion(){
		return mDeviceInfo.deviceVersion;
	}
	
	public static String getDeviceId(){
		return mDeviceInfo.deviceid;
	}
	
	/** Distribution 
	 *  1 = 1 + macAddress, 3 = 3 + adid, 4 = 4 + androidId, 5 = 5 + deviceid
	 */
	public static String getDeviceInfo(){
		
				return ( !mDeviceInfo.adid.equals("") ? "3"+mDeviceInfo.adid : 
					(!mDeviceInfo.androidId.equals("") ? "4" +mDeviceInfo.androidId :
						(!mDeviceInfo.deviceid.equals("") ? "5"+mDeviceInfo.deviceid : "1" + mDeviceInfo.macAddress
						)
					)
				);
	}
	
	public static long getCpuMaxFreq(){
		return mDeviceInfo.cpuMaxFreq;
	}
	
	public static  long getTotalMem (){
		return mDeviceInfo.totalMem;
	}
	
	public static  int getHeapSize (){
		return mDeviceInfo.heapSize;
	}
	
	public static  long getAvailMem (){
		return mDeviceInfo.availMem;
	}
	
	public static  String getMacAddress(){
		return mDeviceInfo.macAddress;
	}
	
	public static  String getAndroidId(){
		return mDeviceInfo.androidId;
	}

	/**
	 * Returns the configured APP_SUB_PATH string rather than a full path.
	 */
	public static String getProjectID(){
		return APP_SUB_PATH;
	}
	
	/**
	 * Asks the activity directly each time, so it works without init(); it gives the same value as
	 * homePath.
	 */
	public static String getAppDir() {
		return GameActivity.gameActivity.getFilesDir().getAbsolutePath();
	}
	
	/**
	 * Appends DOC_SUB_PATH to the external storage root rather than to the game root used by
	 * docPath.
	 */
	public static String getExternalDocDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + DOC_SUB_PATH;
	}
	
	public static String getUdid(){
		return mDeviceInfo.udid;
	}
	
	public static  long getThreshold (){
		return mDeviceInfo.threshold;
	}
	
	public static  String getAppName (){
		return mDeviceInfo.appName;
	}

	public static  String getPackageName (){
		return mDeviceInfo.packageName;
	}

	public static  String getVersionName (){
		return mDeviceInfo.versionName;
	}

	public static  int getVersionCode (){
		return mDeviceInfo.versionCode;
	}
	
	public static  ActivityManager getActivityManager(){
		return mDeviceInfo.activityManager;
	}
	
	public static  ConnectivityManager getConnectManager(){
		return mDeviceInfo.connectManager;
	}
	
	/**
	 * Clears the cached activity manager and the shared instance. Afterwards every getter that
	 * dereferences mDeviceInfo fails until init() runs again.
	 */
	public static void purge(){
		if (mDeviceInfo != null){
			mDeviceInfo.activityManager = null;
			mDeviceInfo = null;
		}
	}
}
