/*
 * Static facade that routes audio calls to one shared MusicPlayer for background music and one
 * SoundPlayer for effects, with the native audio layer set up and torn down alongside them. init
 * must run before any other method, and purge returns the class to its uninitialised state.
 * Between those calls the two static players are the only state; every method except init and
 * purge is a one-line delegation, some with a debug log.
 */
package com.minelor.engine.utils.audio;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.system.DebugUtil;

/**
 * Static entry point for background music and sound effects, backed by a
 * MusicPlayer and a SoundPlayer created in {@link #init()}.
 */
public class AudioEngine {
	private static final String TAG = "AudioEngine";
	private static final boolean DEBUG = true;
	/**
	 * Both players stay null until init and again after purge, so a call outside that window
	 * throws NullPointerException.
	 */
	static private MusicPlayer backgroundMusicPlayer = null;
	static private SoundPlayer soundEffectPlayer = null;

	/**
	 * Builds both players with GameActivity.gameActivity as their context, then calls initJNI, so
	 * the players already exist when the native side is initialised.
	 */
	public static void init() {
		backgroundMusicPlayer = new MusicPlayer(GameActivity.gameActivity);
		soundEffectPlayer = new SoundPlayer(GameActivity.gameActivity);
		initJNI();
	}

	public static void preloadBackgroundMusic(String path) {
		backgroundMusicPlayer.preloadBackgroundMusic(path);
	}

	public static void playBackgroundMusic(String path, boolean isLoop) {
		DebugUtil.LogDebug(TAG, String.format(
				"Java side call playBackgroundMusic, path: %s, isLoop: %s",
				path, isLoop));
		backgroundMusicPlayer.playBackgroundMusic(path, isLoop);
	}

	public static void stopBackgroundMusic() {
		DebugUtil.LogDebug(TAG, "Java side call stopBackgroundMusic");
		backgroundMusicPlayer.stopBackgroundMusic();
	}

	public static void pauseBackgroundMusic() {
		backgroundMusicPlayer.pauseBackgroundMusic();
	}

	public static void resumeBackgroundMusic() {
		backgroundMusicPlayer.resumeBackgroundMusic();
	}

	public static void rewindBackgroundMusic() {
		backgroundMusicPlayer.rewindBackgroundMusic();
	}

	public static boolean isBackgroundMusicPlaying() {
		boolean ret = backgroundMusicPlayer.isBackgroundMusicPlaying();
		DebugUtil.LogDebug(TAG,
				String.format("Java side call isBackgroundMusicPlaying: %s",
						ret));
		return ret;
	}

	public static float getBackgroundMusicVolume() {
		return backgroundMusicPlayer.getBackgroundVolume();
	}

	public static void setBackgroundMusicVolume(float volume) {
		backgroundMusicPlayer.setBackgroundVolume(volume);
	}

	public static int playEffect(String filePath, boolean loop) {
		DebugUtil.LogDebug(TAG, String.format(
				"Java side call playEffect, path: %s, isLoop: %s", filePath,
				loop));
		// While the activity is in the background, no effect starts and -1 comes back. That is the
		// same value SoundPlayer returns for a sound that is not loaded yet, so callers cannot
		// tell the two cases apart.
		if (GameActivity.gameActivity.isEnterBackground) {
			return -1;
		}
		return soundEffectPlayer.playEffect(filePath, loop);
	}

	public static void stopEffect(int soundId) {
		DebugUtil.LogDebug(TAG, "Java side call stopEffect");
		soundEffectPlayer.stopEffect(soundId);
	}

	public static void stopEffectWithPath(String path) {
		DebugUtil.LogDebug(TAG,
				String.format("Java side call stopEffect, path:%s", path));
		soundEffectPlayer.stopEffectWithPath(path);
	}

	public static int playOnceEffect(String filePath, boolean loop) {
		DebugUtil.LogDebug(TAG, String.format(
				"Java side call playEffect, path: %s, isLoop: %s", filePath,
				loop));
		// Passes the caller's loop flag through unchanged and goes through playEffect's background
		// check, so one call writes the debug line twice.
		return playEffect(filePath, loop);
	}

	public static void pauseEffect(int soundId) {
		soundEffectPlayer.pauseEffect(soundId);
	}

	public static void resumeEffect(int soundId) {
		soundEffectPlayer.resumeEffect(soundId);
	}

	public static float getEffectsVolume() {
		return soundEffectPlayer.getEffectsVolume();
	}

	public static void setEffectsVolume(float volume) {
		soundEffectPlayer.setEffectsVolume(volume);
	}

	public static void preloadEffect(String filePath) {
		soundEffectPlayer.preloadEffect(filePath);
	}

	public static void unloadEffect(String filePath) {
		soundEffectPlayer.unloadEffect(filePath);
	}

	public static void stopAllEffects() {
		soundEffectPlayer.stopAllEffects();
	}

	public static void pauseAllEffects() {
		soundEffectPlayer.pauseAllEffects();
	}

	public static void resumeAllEffects() {
		soundEffectPlayer.resumeAllEffects();
	}

	public static boolean isEffectPlaying(int soundId) {
		DebugUtil.LogDebug(TAG, "Java side call isEffectPlaying");
		return soundEffectPlayer.isEffectPlaying(soundId);
	}

	/**
	 * Music is only paused, but effects are stopped, which also clears the player's stream
	 * tracking. resume therefore brings back the music only.
	 */
	public static void pause() {
		backgroundMusicPlayer.pauseBackgroundMusic();
		soundEffectPlayer.stopAllEffects();
	}

	public static void resume() {
		backgroundMusicPlayer.resumeBackgroundMusic();
	}

	/**
	 * releaseJNI is queued to run later on the GL view's thread, while the players are purged and
	 * nulled at once on the calling thread. After this call, init is needed again before any other
	 * method.
	 */
	public static void purge() {
		GameActivity.gameActivity.mGLView.queueEvent(new Runnable() {
			@Override
			public void run() {
				releaseJNI();
			}
		});
		backgroundMusicPlayer.purge();
		soundEffectPlayer.purge();

		backgroundMusicPlayer = null;
		soundEffectPlayer = null;
	}

	private static native void initJNI();

	private static native void releaseJNI();
}
