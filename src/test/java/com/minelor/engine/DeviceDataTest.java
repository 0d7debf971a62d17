/*
 * Checks the device, locale, settings and storage helpers against known inputs. Robolectric
 * shadows supply the inputs: the settings provider, display, connectivity manager and file system.
 * Each test calls launchGame, because the helpers read state that the launch sets up.
 * stageSizeFollowsScreenRatio sets the display size before the launch, then calls DeviceInfo.init
 * after each later change so the scales are worked out again.
 */
package com.minelor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import com.minelor.GameTestBase;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.common.LocaleUitls;
import com.minelor.engine.utils.data.DataUtils;
import com.minelor.engine.utils.network.SecurityUtils;
import com.minelor.engine.utils.system.DeviceInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceDataTest extends GameTestBase {

    @Test
    public void deviceFacts() {
        // The Android ID is stored before launchGame so the value is already there when the game
        // starts; the device-info and UDID checks below are built from it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        launchGame();
        assertEquals("a1b2c3", CommonUtils.getAndroidId());
        // getDeviceInfo is the Android ID with a leading 4, so "a1b2c3" gives "4a1b2c3".
        assertEquals("4a1b2c3", CommonUtils.getDeviceInfo());
        // The UDID is the MD5, via SecurityUtils.md5Encode, of the Android ID followed by
        // Build.SERIAL.
        assertEquals(SecurityUtils.md5Encode("a1b2c3" + android.os.Build.SERIAL), CommonUtils.getUDID());
        // The MAC address is reported with its colon separators removed.
        assertFalse(CommonUtils.getMacAddress().contains(":"));
        assertEquals(android.os.Build.VERSION.RELEASE, CommonUtils.getOSVersion());
        assertEquals(android.os.Build.BRAND + "_" + android.os.Build.MODEL + "_" + android.os.Build.PRODUCT, CommonUtils.getDeviceVersion());
        assertTrue(DeviceInfo.getTotalMem() > 0);
        assertEquals("Kkkwan", CommonUtils.getGameName());
        assertEquals("1.0", CommonUtils.getAppVersion());
        assertEquals("com.dortedex.kkkwan", CommonUtils.getBundleIdentifier());
        assertEquals(TimeZone.getDefault().getID(), CommonUtils.getTimeZone());
        assertEquals("en", CommonUtils.getDeviceLanguage());
        assertEquals("US", CommonUtils.getCountryCode());
        assertEquals(CommonUtils.getGameRootPath() + "/doc", DeviceInfo.getDocPath());
        // The launch must have created a data3 directory under the cache path.
        assertTrue(new File(DeviceInfo.getCachePath(), "data3").isDirectory());
        int screenWidth = DeviceInfo.getScreenWidth();
        int screenHeight = DeviceInfo.getScreenHeight();
        assertTrue(screenWidth > 0 && screenHeight > 0);
        // A delta of 0 demands that the minimum scale be exactly the smaller of the two axis
        // scales.
        assertEquals(Math.min(DeviceInfo.getWidthScale(), DeviceInfo.getHeightScale()), DeviceInfo.getMinScale(), 0f);
        // The drag threshold is 6 pixels per 132 dpi of vertical density, truncated: a ydpi of 160
        // gives (int) (960 / 132) = 7.
        assertEquals((int) (6 * activity.getResources().getDisplayMetrics().ydpi / 132), CommonUtils.getDragPixes());
        assertFalse(CommonUtils.hasNotch());
        assertEquals(0, CommonUtils.getNotchHeight());
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network makes both checks return 1.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        assertEquals(1, CommonUtils.isReachableWifi());
        assertEquals(1, CommonUtils.isNetConnected());
        // A connected Bluetooth network still makes isNetConnected return 0, so only some
        // connection types count as online.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_BLUETOOTH, 0, true, android.net.NetworkInfo.State.CONNECTED));
        assertEquals(0, CommonUtils.isNetConnected());
        // With no active network at all, the Wi-Fi check returns 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, CommonUtils.isReachableWifi());
    }

    @Test
    public void stageSizeFollowsScreenRatio() {
        // The real display size is set before the launch, so the first scale computation already
        // sees 2340x1080.
        Display display = ((WindowManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE)).getDefaultDisplay();
        shadowOf(display).setRealWidth(2340);
        shadowOf(display).setRealHeight(1080);
        launchGame();
        // A 2340x1080 screen gives a 1386x640 stage: width scale 2340 / 1386 ≈ 1.688 and height
        // scale 1080 / 640 = 1.6875, with the stage's 2.17 aspect close to the screen's.
        assertEquals(2340 / 1386f, DeviceInfo.getWidthScale(), 0.0001f);
        assertEquals(1080 / 640f, DeviceInfo.getHeightScale(), 0.0001f);

        shadowOf(display).setRealWidth(1080);
        shadowOf(display).setRealHeight(1920);
        // Changing the shadow display alone does not update the scales; init recomputes them from
        // the new size.
        DeviceInfo.init();
        // A 1080x1920 portrait screen gives a 640x1136 stage, whose 1.775 ratio is close to the
        // screen's 1.778.
        assertEquals(1080 / 640f, DeviceInfo.getWidthScale(), 0.0001f);
        assertEquals(1920 / 1136f, DeviceInfo.getHeightScale(), 0.0001f);

        shadowOf(display).setRealWidth(1024);
        shadowOf(display).setRealHeight(768);
        DeviceInfo.init();
        // A 4:3 screen of 1024x768 gives a 960x720 stage with exactly the same ratio.
        assertEquals(1024 / 960f, DeviceInfo.getWidthScale(), 0.0001f);
        assertEquals(768 / 720f, DeviceInfo.getHeightScale(), 0.0001f);
    }

    @Test
    public void settingsAndStorage() {
        launchGame();
        // On a fresh install, the launch marks the first install and writes BUILD as true into the
        // shared preferences.
        assertTrue(DataUtils.isFirstInstall());
        assertFalse(DataUtils.isAppVersionExpired());
        assertTrue(DataUtils.getSharedPreferences().getBoolean("BUILD", false));
        // Each save helper writes straight to the shared preferences, so the values can be read
        // back at once through getSharedPreferences.
        DataUtils.saveIntValue("level", 7);
        DataUtils.saveStringValue("name", "kkk");
        DataUtils.saveBooleanValue("sound", false);
        assertEquals(7, DataUtils.getSharedPreferences().getInt("level", 0));
        assertEquals("kkk", DataUtils.getSharedPreferences().getString("name", null));
        assertFalse(DataUtils.getSharedPreferences().getBoolean("sound", true));
        // Storing 0 as the current version makes the installed version count as expired.
        DataUtils.saveIntValue(DataUtils.KEY_CURRENT_VERSION, 0);
        assertTrue(DataUtils.isAppVersionExpired());

        // The stats are 1000 total blocks, 500 free and 20000 available; getSDCardSize returns the
        // total bytes first and the available bytes second.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 20000);
        long[] sizes = DataUtils.getSDCardSize();
        assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, sizes[0]);
        assertEquals(20000L * ShadowStatFs.BLOCK_SIZE, sizes[1]);
        // With no argument, the check compares the available bytes with 100 MiB.
        assertEquals(sizes[1] >= 100 * 1024 * 1024, DataUtils.isStorageSpaceEnough());
        // The boundary sits where the argument plus the available bytes reaches exactly 100 MiB:
        // true there, false one byte short.
        assertTrue(DataUtils.isStorageSpaceEnough(100 * 1024 * 1024 - sizes[1]));
        assertFalse(DataUtils.isStorageSpaceEnough(100 * 1024 * 1024 - sizes[1] - 1));

        // Sizes use steps of 1024 with up to two decimals: 950 / 1024 = 0.928 gives 0.93KB, and
        // 15000000 / 1048576 = 14.305 gives 14.31MB.
        assertEquals("500B", DataUtils.formatSize(500));
        assertEquals("0.93KB", DataUtils.formatSize(950));
        assertEquals("14.31MB", DataUtils.formatSize(15000000));
        // With the flag set, 14.31MB shows as 14MB, while 1610612736 = 1.5 × 1024³ still shows as
        // 1.5GB.
        assertEquals("14MB", DataUtils.formatSize(15000000, true));
        assertEquals("1.5GB", DataUtils.formatSize(1610612736L, true));
    }

    @Test
    public void setLocaleStoresAndAppliesLanguage() {
        // setLocale changes the JVM-wide default locale, so the default is saved here and restored
        // in finally to keep later tests from inheriting Chinese.
        Locale before = Locale.getDefault();
        try {
            launchGame();
            // "cn" is stored as the game's language code zh_Hans and applied to both the default
            // locale and the activity's configuration.
            CommonUtils.setLocale("cn");
            assertEquals("zh_Hans", DataUtils.getGameSetLanguageCode());
            assertEquals(Locale.SIMPLIFIED_CHINESE, Locale.getDefault());
            assertEquals(Locale.SIMPLIFIED_CHINESE, activity.getResources().getConfiguration().locale);
            assertEquals("zh_Hans", DataUtils.getDeviceLanguage());

            // An unknown code falls back to English, stored as "en" and applied as Locale.US.
            CommonUtils.setLocale("xx");
            assertEquals("en", DataUtils.getGameSetLanguageCode());
            assertEquals(Locale.US, Locale.getDefault());

            // The LocaleUitls helpers translate between the Lua, Java and iOS-style codes, for
            // example jp to ja, zh to zh_Hant, and an upper-case ZH to zh_Hans.
            assertEquals("ja", LocaleUitls.getIOSLanguageCodeFromLua("jp"));
            assertEquals("zh_Hant", LocaleUitls.getIOSLanguageCodeFromLua("zh"));
            assertEquals("zh", LocaleUitls.getJavaLanguageCodeFromIOS("zh_Hant"));
            assertEquals("fr", LocaleUitls.getIOSLanguageCodeFromJava("fr"));
            assertEquals("zh_Hans", LocaleUitls.getIOSLanguageCodeFromJava("ZH"));
            assertEquals(new Locale("pt"), LocaleUitls.getLocaleByIOSLanguageCode("pt"));
        } finally {
            Locale.setDefault(before);
        }
    }
}
