package com.minelor.engine.utils.video;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.system.DebugUtil;

import java.util.concurrent.CountDownLatch;

/**
 * Static entry point for movies, backed by one MoviePlayer created in {@link #init()}. The engine's
 * calls come from the GL thread; the player's work runs on the UI thread, and playMovie and stop
 * wait for it, so that isMovieFinished answers for the movie just started or stopped.
 */
public class VideoEngine {
	private static final String TAG = "VideoEngine";
	static private MoviePlayer moviePlayer = null;

	/**
	 * Must run before any other method here, after DeviceInfo.init, whose screen size the player
	 * takes.
	 */
	public static void init() {
		moviePlayer = new MoviePlayer(GameActivity.gameActivity);
	}

	public static void playMovie(final String path, final boolean hasSkip) {
		runOnUiThreadAndWait(new Runnable() {
			@Override
			public void run() {
				moviePlayer.playMovie(path, hasSkip);
			}
		});
	}

	public static boolean isMovieFinished() {
		return moviePlayer.isMovieFinished();
	}

	public static void stop() {
		runOnUiThreadAndWait(new Runnable() {
			@Override
			public void run() {
				moviePlayer.stop();
			}
		});
	}

	public static void pause() {
		moviePlayer.pause();
	}

	public static void resume() {
		moviePlayer.resume();
	}

	private static void runOnUiThreadAndWait(final Runnable r) {
		final CountDownLatch done = new CountDownLatch(1);
		GameActivity.gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					r.run();
				} finally {
					done.countDown();
				}
			}
		});
		try {
			done.await();
		} catch (InterruptedException e) {
			DebugUtil.LogException(TAG, e);
		}
	}

	public static void purge() {
		moviePlayer.purge();
		moviePlayer = null;
	}
}
