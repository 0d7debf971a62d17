package com.minelor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.input.TextInput;
import com.minelor.project.AppActivity;
import com.veltevio.sdk.baidu.BaiduSplashActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Launches the game as the device would and reads the engine stand-in's lines, which it writes to
 * System.err. All tests share one sandbox, since the native library loads once per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    private static final List<String> engineLines = new ArrayList<String>();
    private static boolean teeInstalled = false;

    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void captureEngine() {
        synchronized (engineLines) {
            engineLines.clear();
            if (!teeInstalled) {
                teeInstalled = true;
                final PrintStream original = System.err;
                System.setErr(new PrintStream(new ByteArrayOutputStream() {
                    @Override
                    public synchronized void flush() {
                        String text = toString();
                        reset();
                        original.print(text);
                        synchronized (engineLines) {
                            for (String line : text.split("\n")) {
                                if (line.startsWith("T4FEngine ")) {
                                    engineLines.add(line.substring(10));
                                }
                            }
                        }
                    }
                }, true));
            }
        }
        TextInput.mEditText = null;
    }

    /** Launches the game activity with storage mounted and waits until the game has started. */
    protected AppActivity launchGame() {
        return startGame(null);
    }

    /** Launches the app from its launcher, the channel splash, which opens the game when it ends. */
    protected AppActivity launchFromSplash() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final BaiduSplashActivity splash = Robolectric.buildActivity(BaiduSplashActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        return startGame(shadowOf(splash).getNextStartedActivity());
    }

    private AppActivity startGame(Intent intent) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        activity = controller.get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.mGLView != null;
            }
        });
        return activity;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the engine stand-in has logged a call that starts with the given text, and returns it. */
    protected static String engineCall(final String prefix) {
        final String[] found = new String[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                synchronized (engineLines) {
                    for (String line : engineLines) {
                        if (line.startsWith(prefix)) {
                            found[0] = line;
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    protected static int engineCallCount(String prefix) {
        int n = 0;
        synchronized (engineLines) {
            for (String line : engineLines) {
                if (line.startsWith(prefix)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Runs the task on another thread, as the engine does, and waits for it while the main looper runs. */
    protected static void onEngineThread(final Runnable task) {
        final Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    failure[0] = t;
                }
            }
        });
        thread.start();
        final Thread t = thread;
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !t.isAlive();
            }
        });
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    protected static GameActivity game() {
        return GameActivity.gameActivity;
    }
}
