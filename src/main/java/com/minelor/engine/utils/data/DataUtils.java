/*
 * Keeps the game's settings in one private SharedPreferences file, and extracts the bundled asset
 * zip into the game's resource directory on a background thread. Loading, progress, failure and
 * success are reported to GameActivity's handler. initGameSettings must run first: it resolves the
 * resource directory and opens the preferences and the single editor that every save method
 * commits through, and purge clears them again. isAppVersionExpired reads the installed version
 * code into a static field, and unzipGameData stores that field once extraction succeeds, so the
 * version check should run before extraction. Storage checks and a readable size formatter are
 * also offered.
 */
package com.minelor.engine.utils.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.common.LocaleUitls;
import com.minelor.engine.utils.system.DebugUtil;
import com.minelor.engine.utils.system.DeviceInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DataUtils {

    public static final String SHARE_PREFERENCE_NAME = "share_preference_config";

    /**
     * Expected total bytes of all extracted entries, used as the denominator of the percentage
     * sent while unzipping.
     */
    public static final long RESOURCE_UNZIPPED_SIZE = 71079747;
    /**
     * Becomes true only after a whole extraction finishes; while it is false, initGameSettings
     * rewrites the default settings and language.
     */
    public static final String KEY_HAS_UNZIP_DATA = "KEY_HAS_UNZIP_DATA";
    /**
     * A missing value, read as -1, marks a first install; a stored value below the installed
     * version code marks the app as updated.
     */
    public static final String KEY_CURRENT_VERSION = "KEY_CURRENT_VERSION_CODE";
    public static final String KEY_GAME_VERSION_CBZJ = "KEY_GAME_VERSION_CBZJ";

    public static final String KEY_GAME_SET_LANGUAGE = "KEY_USER_SET_LANGUAGE";
    public static final boolean NEED_REFRESH_SYS_LOCALE = false;

    public static final boolean NEED_CHECK_SIZE = false;
    /**
     * 100 MiB, which is 104,857,600 bytes.
     */
    private static final long GAME_NEEDED_SPACE_SIZE = 100 * 1024 * 1024;

    private static final String TAG = "DataUtils";
    private static final boolean DEBUG = true;
    private static final boolean DEBUG_STORAGE = false;

    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    /**
     * Filled only by isAppVersionExpired and stays 0 until that method runs.
     */
    private static int appVersion = 0;
    private static boolean isFirstInstall = false;
    /**
     * Empty until initGameSettings runs; after that it is the game root path plus the app
     * sub-path.
     */
    public static String RESOURCE_ROOT_DIRECTORY = "";

    private static final String ZIP_FILE_NAME = "tapenjoy.zip";

    private static final boolean USE_CRC32 = false;
    private static final boolean NEED_CHECKSUM = true;

    private static void init() {
        String gamePath = CommonUtils.getGameRootPath();

        RESOURCE_ROOT_DIRECTORY = gamePath + DeviceInfo.APP_SUB_PATH;//game data

        DebugUtil.LogDebug(TAG, "resource dir: " + RESOURCE_ROOT_DIRECTORY);
        // The editor is created once and reused, so every save method commits through this same
        // instance.
        preferences = GameActivity.gameActivity.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static SharedPreferences getSharedPreferences() {
        return preferences;
    }

    /**
     * Each save commits synchronously, so the value is on disk when the call returns; editor is
     * null before initGameSettings and after purge.
     */
    public static void saveBooleanValue(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void saveIntValue(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public static void saveStringValue(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public static void initGameSettings() {
        DataUtils.init();
        // No stored version code means no extraction has ever finished on this device.
        if (DataUtils.getSharedPreferences().getInt(DataUtils.KEY_CURRENT_VERSION, -1) == -1) {
            isFirstInstall = true;
        }
        // Defaults are written until an extraction succeeds, so a failed or interrupted first run
        // resets them again on the next start.
        if (!preferences.getBoolean(DataUtils.KEY_HAS_UNZIP_DATA, false)) {
            editor.putBoolean("BUILD", true);
            editor.putBoolean("COMBAT", true);
            editor.putString(KEY_GAME_SET_LANGUAGE, getDeviceLanguage());
            editor.commit();
        }
    }

    public static boolean isStorageMounted() {
        return Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) == 0;
    }

    public static boolean isStorageSpaceEnough(long extraNeededSpace) {
        // Index 1 holds available bytes, which is 0 when the storage is not mounted or StatFs
        // throws.
        long availableSpace = getSDCardSize()[1];
        long spaceNeeded = GAME_NEEDED_SPACE_SIZE - extraNeededSpace;
        if (availableSpace >= spaceNeeded) {
            return true;
        }
        return false;
    }

    public static boolean isStorageSpaceEnough() {
        return isStorageSpaceEnough(0);
    }

    /// returns {total bytes, available bytes} of the external storage
    public static long[] getSDCardSize() {
        long[] memoryStatus = {0, 0};

        try {
            if (isStorageMounted()) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());

                int bSize = sf.getBlockSize();
                int bCount = sf.getBlockCount();
                int availBlocks = sf.getAvailableBlocks();

                // Casting before multiplying keeps the product in long: 4096-byte blocks times
                // 1,000,000 blocks is 4,096,000,000, beyond int range.
                memoryStatus[0] = (long) bSize * bCount;
                memoryStatus[1] = (long) bSize * availBlocks;
            }
        } catch (Exception x) {
        }

        return memoryStatus;
    }

    public static String formatSize(long size) {
        return formatSize(size, false);
    }

    public static String formatSize(long size, boolean isShorter) {
        float tempSize = size;
        String unit = "";

        unit = "B";

        // A step divides by 1024 once the value passes 900, so 950 bytes becomes 0.93KB rather
        // than 950B.
        if (tempSize > 900) {
            unit = "KB";
            tempSize = tempSize / 1024;
        }
        if (tempSize > 900) {
            unit = "MB";
            tempSize = tempSize / 1024;
        }
        if (tempSize > 900) {
            unit = "GB";
            tempSize = tempSize / 1024;
        }
        if (tempSize > 900) {
            unit = "TB";
            tempSize = tempSize / 1024;
        }
        if (tempSize > 900) {
            unit = "PB";
            tempSize = tempSize / 1024;
        }

        String result = "";
        // For 1,500,000 bytes the value goes to 1464.84 KB, then to 1.43 MB, which is under 10 and
        // prints as 1.43MB, or as 1.4MB when isShorter is set; the decimal separator follows the
        // default locale.
        if (tempSize < 1) {
            result = String.format("%.2f", tempSize);
        } else if (tempSize < 10) {
            if (isShorter)
                result = String.format("%.1f", tempSize);
            else
                result = String.format("%.2f", tempSize);
        } else if (tempSize < 100) {
            if (isShorter)
                result = String.format("%.0f", tempSize);
            else
                result = String.format("%.2f", tempSize);
        } else {
            result = String.format("%.0f", tempSize);
        }
        result += unit;

        return result;
    }


    public static boolean isFirstInstall() {
        return isFirstInstall;
    }

    public static boolean isAppVersionExpired() {
        boolean needUpdate = false;
        //read current app version code from manifest file
        PackageManager manager = GameActivity.gameActivity.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(GameActivity.gameActivity.getPackageName(), 0);
            appVersion = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            DebugUtil.LogException(TAG, e);
        }
        //read last app version from local prefence
        int lastAppVersion = DataUtils.getSharedPreferences().getInt(DataUtils.KEY_CURRENT_VERSION, -1);
        // On a first install lastAppVersion is -1, so any version code read above reports expired;
        // if the lookup failed, appVersion keeps its earlier value.
        if (lastAppVersion < appVersion) {
            needUpdate = true;
        }

        return needUpdate;
    }


    public static void unzipGameData() {
        DebugUtil.LogDebug(TAG, "unzipGameData 0");
        // Clearing the flag before any work means an extraction that dies midway leaves it false,
        // so the next launch treats the data as missing.
        saveBooleanValue(KEY_HAS_UNZIP_DATA, false);
        DebugUtil.LogDebug(TAG, "unzipGameData");
        new Thread() {
            @Override
            public void run() {

                try {
                    DebugUtil.LogDebug(TAG, "unzipGameData run");

                    GameActivity.gameHandler.sendEmptyMessage(GameActivity.MSG_UNZIP_DATA_SHOW_LOADING_DIALOG);

                    // delete old data at first
                    deleteExistingAssetFile(false);
                    unzipAssetFile(GameActivity.gameActivity, ZIP_FILE_NAME, RESOURCE_ROOT_DIRECTORY, true);
                } catch (Exception e) {
                    DebugUtil.LogException(TAG, e);
                    // Any exception ends the thread here, before the flag is set, so
                    // KEY_HAS_UNZIP_DATA stays false.
                    GameActivity.gameHandler.sendEmptyMessage(GameActivity.MSG_UNZIP_DATA_FAILED);
                    return;
                }

                // Flag and version are saved only after the whole archive is written; the stored
                // version is whatever isAppVersionExpired loaded, or 0 if it never ran.
                saveBooleanValue(KEY_HAS_UNZIP_DATA, true);

                saveIntValue(KEY_CURRENT_VERSION, appVersion);
                GameActivity.gameHandler.sendEmptyMessage(GameActivity.MSG_UNZIP_DATA_SUCCEEDED);
            }
        }.start();

    }


    /**
     * Removes the resource, document and auto-update directories under the game root; errors are
     * only logged, so the caller carries on.
     */
    public static void deleteExistingAssetFile(boolean isClear) {
        String filePath = CommonUtils.getGameRootPath();

        try {
            deleteFileRecursively(filePath + DeviceInfo.APP_SUB_PATH);
            deleteFileRecursively(filePath + DeviceInfo.DOC_SUB_PATH);
            deleteFileRecursively(filePath + DeviceInfo.AUTOUP_SUB_PATH);
        } catch (Exception e) {
            DebugUtil.LogException(TAG, e);
        }

    }


    /**
     * Depth-first: children are deleted before their directory, since File.delete does not remove
     * a non-empty directory. A missing path is only logged.
     */
    private static void deleteFileRecursively(String filePath) throws IOException {
        File f = new File(filePath);

        if (f.exists()) {
            if (f.isDirectory()) {
                File[] children = f.listFiles();
                if (children.length == 0) {
                    DebugUtil.LogDebug(TAG, "delete directory: " + f.getPath());
                    f.delete();
                    return;
                }
                for (int i = 0; i < children.length; i++)
                    deleteFileRecursively(children[i].getAbsolutePath());

                DebugUtil.LogDebug(TAG, "delete directory: " + f.getPath());
                f.delete();
            } else {
                DebugUtil.LogDebug(TAG, "delete file: " + f.getPath());
                f.delete();
            }
        } else {
            DebugUtil.LogDebug(TAG, "delete file does not exist: " + filePath);
        }
    }


    public static void unzipAssetFile(Context context, String srcFileInAsset, String destDirectory, boolean isReWrite) throws IOException {
        DebugUtil.LogInfo(TAG, "unzipAssetFile: " + srcFileInAsset + destDirectory);

        File directory = new File(destDirectory);
        if (!directory.exists()) {
            // Only the destination root is created with all parents; inside it, mkdir and
            // createNewFile need each parent to exist, so the archive must list a directory before
            // the entries within it.
            directory.mkdirs();
        }

        InputStream is = context.getAssets().open(srcFileInAsset);
        InputStream cis = new CheckedInputStream(is, new Adler32());
        BufferedInputStream bis = new BufferedInputStream(cis);

        ZipInputStream zis = new ZipInputStream(bis);

        ZipEntry ze;
        int count;
        byte[] buffer = new byte[20 * 1024];


        int progress = 0;
        float currentWriteBytes = 0;
        while ((ze = zis.getNextEntry()) != null) {
            if (ze.isDirectory()) {
                File out = new File(destDirectory + File.separator + ze.getName());

                // With rewrite off an existing path is skipped, and getNextEntry then moves past
                // the unread entry data.
                if (!isReWrite && out.exists()) {
                    continue;
                }
                out.mkdir();
            } else {
                File out = new File(destDirectory + File.separator + ze.getName());

                if (!isReWrite && out.exists()) {
                    continue;
                }
                out.createNewFile();

                FileOutputStream fout = new FileOutputStream(out);

                OutputStream cos = new CheckedOutputStream(fout, new Adler32());
                BufferedOutputStream bos = new BufferedOutputStream(cos);

                while ((count = zis.read(buffer)) > 0) {
                    bos.write(buffer, 0, count);

                    currentWriteBytes += count;
                    // Bytes are counted across all entries against the fixed expected size, so
                    // about half of 71,079,747 bytes gives 50; a message is sent only when this
                    // whole percentage changes.
                    int currentProgress = (int) (currentWriteBytes * 100 / RESOURCE_UNZIPPED_SIZE);
                    if (progress != currentProgress) {
                        progress = currentProgress;
                        GameActivity.gameHandler.sendMessage(GameActivity.gameHandler.obtainMessage(GameActivity.MSG_UNZIP_DATA_SET_PROGRESS, progress, 0));
                    }
                }
                // Closing the buffered stream flushes its tail and closes the file, while zis
                // stays open for the next entry.
                bos.close();
            }
        }
        zis.close();
    }


    public static String getDeviceLanguage() {
        String language = Locale.getDefault().getLanguage();
        return LocaleUitls.getIOSLanguageCodeFromJava(language);
    }

    public static String getGameSetLanguageCode() {
        // Falls back to the device language when no choice has been stored.
        String language = preferences.getString(DataUtils.KEY_GAME_SET_LANGUAGE, getDeviceLanguage());
        DebugUtil.LogInfo(TAG, "getCurrentLanguageCode: " + language);
        return language;
    }

    /**
     * After purge, the save methods and getGameSetLanguageCode need initGameSettings to run again.
     */
    public static void purge() {
        preferences = null;
        editor = null;
    }
}
