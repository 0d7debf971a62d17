/*
 * Checks how the game activity reacts to the Android lifecycle and to input. Going to the
 * background pauses music, unregisters the accelerometer, tells Lua and starts
 * LocalNotificationService. Coming back undoes each step and clears notifications. Other tests
 * cover the back key and exit dialog, the timed logo on the GL view, shake counting and the
 * keep-screen-on flag. Calls that CommonUtils posts to the main thread are checked only after the
 * main looper has been idled.
 */
package com.minelor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.WindowManager;

import com.minelor.GameTestBase;
import com.minelor.engine.utils.audio.AudioEngine;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.notification.LocalNotificationService;
import com.minelor.engine.utils.notification.NotificationUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;

public class LifecycleTest extends GameTestBase {

    static void playableMedia() {
        // MediaInfo(60000, 0) makes every data source a 60-second clip that prepares with no
        // delay, so music from an arbitrary path can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private ShadowSensorManager sensors() {
        // Shadow of the activity's sensor manager, used both to inspect the registered listeners
        // and to push readings to them.
        return shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
    }

    @Test
    public void backgroundAndForeground() {
        playableMedia();
        launchGame();
        AudioEngine.playBackgroundMusic("/sdcard/theme.mp3", true);
        // The push is set a minute ahead so it is still pending when the activity goes to the
        // background.
        NotificationUtils.addLocalPush("the barracks are ready", System.currentTimeMillis() + 60000);
        activity.enableAccelerometer(true, 5, 15);

        // Pause and then stop is the order in which Android takes an activity out of the
        // foreground.
        controller.pause().stop();
        assertFalse(AudioEngine.isBackgroundMusicPlaying());
        assertTrue(sensors().getListeners().isEmpty());
        engineCall("utils_common_CommonUtils.callLuaOnPause()");
        // Going to the background starts the local notification service, which is checked by its
        // class name.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(LocalNotificationService.class.getName(), started.getComponent().getClassName());
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(200, new Notification.Builder(activity).setSmallIcon(com.dortedex.kkkwan.R.drawable.icon).build());

        // A notification with id 200 was posted while in the background so that the resume path
        // can be seen to clear it; restart and then resume is the way back to the foreground.
        controller.restart().resume();
        assertTrue(AudioEngine.isBackgroundMusicPlaying());
        assertFalse(sensors().getListeners().isEmpty());
        engineCall("utils_common_CommonUtils.callLuaOnResume()");
        assertEquals(LocalNotificationService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        // Coming back to the foreground leaves no notifications in the shadow manager.
        assertEquals(0, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // screen off counts as going to the background, once
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling delivers the broadcast; afterwards the activity is marked as in the background
        // and the notification service has been started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isEnterBackground);
        assertNotNull(shadowOf(activity).getNextStartedService());
        // A second screen-off while isEnterBackground is still set starts no further service.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void backKeyGoesToLuaAndExitDialogYesFinishesNoStays() {
        launchGame();
        // The back key does not finish the activity; it is forwarded to Lua with lua_callback,
        // device_call and backpressed, followed by two empty arguments.
        activity.onBackPressed();
        assertEquals("utils_luajavabridge_LuaJavaBridge.callLuaGlobalFunctionWithSplitArgs(lua_callback, device_call, backpressed, , )",
                engineCall("utils_luajavabridge_LuaJavaBridge.callLuaGlobalFunctionWithSplitArgs"));

        // The exit dialog is shown through the main looper, so it is idled before the dialog is
        // rebuilt.
        CommonUtils.showExitGameDialog();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = LaunchTest.showManagedDialog(activity, GameActivity.DIALOG_EXIT_GAME);
        // The negative button only dismisses the dialog, and the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // The exit dialog's id is still the last one shown, so the same dialog can be built again
        // for the positive case.
        dialog = LaunchTest.showManagedDialog(activity, GameActivity.DIALOG_EXIT_GAME);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoShowsOnGlViewForThreeSeconds() {
        launchGame();
        // The logo becomes the GL view's background until a timer removes it.
        activity.startDisplayLogo(R.drawable.skip);
        assertNotNull(activity.mGLView.getBackground());
        // The background is still set at 2900 ms and gone at 3100 ms, so it is removed between
        // those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNotNull(activity.mGLView.getBackground());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(activity.mGLView.getBackground());

        // The Drawable overload follows the same timing as the resource-id overload.
        activity.startDisplayLogo(new ColorDrawable(0xFF336699));
        assertNotNull(activity.mGLView.getBackground());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(activity.mGLView.getBackground());
    }

    @Test
    public void shakeSendsOneEventPerSensityShakes() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is registered before the launch so that the activity finds one when
        // the accelerometer is enabled.
        shadowOf((SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        launchGame();
        // Two shakes are needed per event, and 15 quiet readings reset a partial count.
        activity.enableAccelerometer(true, 2, 15);
        float[] shake = {20f, 0f, 9.8f};
        float[] still = {0f, 0f, 9.8f};
        // The still reading does not count, and the first shake brings the count to 1 of 2.
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, still).build());
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, shake).build());
        assertEquals(0, engineCallCount("utils_gl_GL2JNILib.accelerometerEvent"));
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, shake).build());
        // Each axis is divided by 9.8 and negated: 20 becomes -2.04, 0 becomes -0.00 and 9.8
        // becomes -1.00.
        assertEquals("utils_gl_GL2JNILib.accelerometerEvent(-2.04, -0.00, -1.00)",
                engineCall("utils_gl_GL2JNILib.accelerometerEvent"));

        // quiet readings past reSensity clear a half-counted shake
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, shake).build());
        // Fifteen still readings after one shake clear the count, so the next shake is again only
        // 1 of 2 and no second event fires.
        for (int i = 0; i < 15; i++) {
            sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, still).build());
        }
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, shake).build());
        assertEquals(1, engineCallCount("utils_gl_GL2JNILib.accelerometerEvent"));

        activity.enableAccelerometer(false, 2, 15);
        assertTrue(sensors().getListeners().isEmpty());
    }

    @Test
    public void disableIdleTimerKeepsScreenOnAndLetsItGo() {
        launchGame();
        // The flag change is posted to the main thread, so the looper is idled before the window
        // flags are read.
        CommonUtils.disableIdleTimer(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        CommonUtils.disableIdleTimer(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
