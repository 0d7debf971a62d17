/*
 * Plays one background track at a time on a single MediaPlayer, which is replaced, with the old
 * one released, whenever a different path is loaded. playBackgroundMusic goes through
 * preloadBackgroundMusic and then restart. The flags mIsPaused and mIsStopped record what pause
 * and stop did, so resume only continues a paused track and restart prepares a stopped one again
 * before seeking to 0. mVolume outlives players and is applied to each new one, and while no
 * player is loaded the playback methods do nothing.
 */
package com.minelor.engine.utils.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.minelor.engine.utils.system.DebugUtil;

/**
 * Background music on one MediaPlayer. A path is either relative to the assets folder or, with a
 * leading "/", a file.
 */
public class MusicPlayer {

	private static final String TAG = "MusicPlayer";

	private Context mContext;
	private MediaPlayer mBackgroundMediaPlayer = null;
	private String mCurrentPath = null;
	/**
	 * True only from a pause until the next resume, restart, stop or release.
	 */
	private boolean mIsPaused = false;
	/**
	 * A stopped MediaPlayer must be prepared again before it can start, so restart checks this
	 * flag.
	 */
	private boolean mIsStopped = false;
	/**
	 * Kept across players; createMediaPlayer applies it to each new one.
	 */
	private float mVolume = 0.5f;

	public MusicPlayer(Context context) {
		this.mContext = context;
	}

	/**
	 * Loads the path unless it is the current one; the player of another path is released.
	 */
	public void preloadBackgroundMusic(String path) {
		if (mCurrentPath == null || !mCurrentPath.equals(path)) {
			releasePlayer();
			mBackgroundMediaPlayer = createMediaPlayer(path);
			mCurrentPath = path;
		}
	}

	/**
	 * The path that is already playing keeps playing; any other path starts from its beginning.
	 */
	public void playBackgroundMusic(String path, boolean isLoop) {
		// If the same path is still playing, only looping changes and the position is kept. The
		// path must not be null.
		if (path.equals(mCurrentPath) && isBackgroundMusicPlaying()) {
			mBackgroundMediaPlayer.setLooping(isLoop);
			return;
		}
		// Keeps the loaded player when the path is the current one, for example when it was
		// preloaded, paused or stopped.
		preloadBackgroundMusic(path);
		if (mBackgroundMediaPlayer == null) {
			DebugUtil.LogErr(TAG, "playBackgroundMusic: cannot load " + path);
			return;
		}
		mBackgroundMediaPlayer.setLooping(isLoop);
		restart();
	}

	public void stopBackgroundMusic() {
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.stop();
			mIsStopped = true;
			mIsPaused = false;
		}
	}

	public void pauseBackgroundMusic() {
		// Pausing a track that is not playing leaves mIsPaused false, so resume will not start it.
		if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying()) {
			mBackgroundMediaPlayer.pause();
			mIsPaused = true;
		}
	}

	/**
	 * Only music that pauseBackgroundMusic paused goes on, from where it stopped.
	 */
	public void resumeBackgroundMusic() {
		if (mBackgroundMediaPlayer != null && mIsPaused) {
			mBackgroundMediaPlayer.start();
			mIsPaused = false;
		}
	}

	public void rewindBackgroundMusic() {
		if (mBackgroundMediaPlayer != null) {
			restart();
		}
	}

	public boolean isBackgroundMusicPlaying() {
		return mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying();
	}

	public float getBackgroundVolume() {
		return mVolume;
	}

	/**
	 * Clamped to [0, 1] as SoundPlayer clamps it.
	 */
	public void setBackgroundVolume(float volume) {
		if (volume < 0.0f) {
			volume = 0.0f;
		}
		if (volume > 1.0f) {
			volume = 1.0f;
		}
		mVolume = volume;
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.setVolume(mVolume, mVolume);
		}
	}

	public void purge() {
		releasePlayer();
		mContext = null;
	}

	private void restart() {
		try {
			if (mIsStopped) {
				mBackgroundMediaPlayer.prepare();
				mIsStopped = false;
			}
			mBackgroundMediaPlayer.seekTo(0);
			mBackgroundMediaPlayer.start();
			mIsPaused = false;
		} catch (Exception e) {
			DebugUtil.LogException(TAG, e);
		}
	}

	private void releasePlayer() {
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.release();
			mBackgroundMediaPlayer = null;
		}
		// Clearing the path makes the next preload build a player even for the same path.
		mCurrentPath = null;
		mIsPaused = false;
		mIsStopped = false;
	}

	private MediaPlayer createMediaPlayer(String path) {
		MediaPlayer player = new MediaPlayer();
		try {
			// A leading slash means a file path; anything else is opened from the assets.
			if (path.startsWith("/")) {
				player.setDataSource(path);
			} else {
				AssetFileDescriptor afd = mContext.getAssets().openFd(path);
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			}
			player.prepare();
			player.setVolume(mVolume, mVolume);
		} catch (Exception e) {
			DebugUtil.LogException(TAG, e);
			player.release();
			return null;
		}
		return player;
	}
}
