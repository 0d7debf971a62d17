/*
 * Drives the launch path of the game activity. On a first run from the splash screen, the bundled
 * data is unzipped behind a progress dialog; then the GL view starts, the engine gets its paths
 * and the wake lock is released. A missing SD card or an unzip failure ends in a managed alert
 * dialog instead. Those dialogs are requested through showDialog, so showManagedDialog builds them
 * again by hand to check their text and buttons.
 */
package com.minelor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import com.minelor.GameTestBase;
import com.minelor.engine.utils.data.DataUtils;
import com.minelor.engine.utils.system.DeviceInfo;
import com.minelor.project.AppActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.util.concurrent.Callable;

public class LaunchTest extends GameTestBase {

    @Test
    public void launcherOpensGameThatUnzipsOnFirstRunThenStartsAtOnce() {
        launchFromSplash();
        // By the time launchFromSplash returns, the latest dialog is the unzip progress dialog,
        // and it has already been dismissed.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_title_unzipping_file), shadowOf(loading).getTitle().toString());
        assertFalse(loading.isShowing());
        assertTrue(new File(DataUtils.RESOURCE_ROOT_DIRECTORY, "data/config.lua").isFile());
        assertTrue(DataUtils.getSharedPreferences().getBoolean(DataUtils.KEY_HAS_UNZIP_DATA, false));
        // The GL view is the first child of the game layout, under anything added later.
        assertEquals(0, activity.getGameLayout().indexOfChild(activity.mGLView));
        engineCall("GameActivity.setAssetManager");
        // The engine receives its five directories in a fixed order: app, doc, cache, home, temp.
        assertEquals("utils_gl_GL2JNILib.nativeSetPaths(" + DeviceInfo.getAppPath() + ", " + DeviceInfo.getDocPath()
                + ", " + DeviceInfo.getCachePath() + ", " + DeviceInfo.getHomePath() + ", " + DeviceInfo.getTempPath() + ")",
                engineCall("utils_gl_GL2JNILib.nativeSetPaths"));
        assertFalse("screen lock freed once the game runs", ShadowPowerManager.getLatestWakeLock().isHeld());

        // a second launch finds the data in place
        AppActivity second = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Because KEY_HAS_UNZIP_DATA is set by now, mGLView is already set when setup() returns
        // for the second activity.
        assertNotNull(second.mGLView);
    }

    /** Robolectric's showDialog calls onCreateDialog(int) only, so the dialog is built here as Android builds it. */
    static AlertDialog showManagedDialog(GameActivity game, int id) {
        // Checking the last shown id first confirms the activity really asked for this dialog
        // before the test builds it.
        assertEquals(id, (int) shadowOf(game).getLastShownDialogId());
        AlertDialog dialog = (AlertDialog) game.onCreateDialog(id, null);
        // Running onPrepareDialog before show matches the framework's order for managed dialogs,
        // so anything set there is in place when the text is checked.
        game.onPrepareDialog(id, dialog);
        dialog.show();
        return dialog;
    }

    @Test
    public void storageNotMountedShowsDialogWhoseButtonFinishes() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        GameActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Without mounted storage, the activity never creates the GL view.
        assertNull(game.mGLView);
        AlertDialog dialog = showManagedDialog(game, GameActivity.DIALOG_NEED_MOUNT_SD);
        assertEquals(game.getString(R.string.dialog_msg_need_mount_sd), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the button click queued on the main looper; only after that does the
        // activity report that it is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void unzipFailureShowsUnzipFailedDialog() {
        GameActivity game = launchGame();
        // The failure is sent straight to the static gameHandler, and the dialog appears only once
        // that message is handled, so the test polls for the shown-dialog id.
        GameActivity.gameHandler.sendEmptyMessage(GameActivity.MSG_UNZIP_DATA_FAILED);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Integer.valueOf(GameActivity.DIALOG_UNZIP_FAILED).equals(shadowOf(activity).getLastShownDialogId());
            }
        });
        AlertDialog dialog = showManagedDialog(game, GameActivity.DIALOG_UNZIP_FAILED);
        assertEquals(game.getString(R.string.dialog_msg_unzip_failed), shadowOf(dialog).getMessage().toString());
    }
}
