package com.minelor.engine.utils.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.system.DebugUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps one SoundPool and tracks, per path, the loaded sample ID and every stream ID started from
 * it. A path is either relative to the assets folder or absolute.
 */
public class SoundPlayer {

	private static final String TAG = "SoundPlayer";
	// SoundPool constants
	private static final int INVALID_SOUND_ID = -1;
	private static final int INVALID_STREAM_ID = -1;
	private static final int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 5;
	private static final int SOUND_PRIORITY = 1;
	private static final int SOUND_QUALITY = 5;
	private static final float SOUND_RATE = 1.0f;

	private SoundPool mSoundPool;

	private float mLeftVolume;
	private float mRightVolume;
	private Context mContext;

	//sound path String is the relative path of assets folder or a full path
	// <soundPath, streamIDs>
	private HashMap<String, ArrayList<Integer>> mPathStreamIDsMap;
	//sound path String is the relative path of assets folder or a full path
	// <soundPath, soundId>
	private HashMap<String, Integer> mPathSoundIdMap;
	// <soundId, first play waiting for its load>
	private HashMap<Integer, Runnable> mPendingPlays;

	public SoundPlayer(Context context) {
		this.mContext = context;
		this.initData();
	}

	/**
	 * 预加载音频
	 * 
	 * @param path
	 *            relative path of assets folder or full path
	 * @return sound id, or -1 if loading failed
	 */
	public int preloadEffect(final String path) {
		// A failed load is cached too: -1 is stored for the path, so later calls return -1 without
		// retrying until unloadEffect removes the entry.
		Integer soundId = mPathSoundIdMap.get(path);
		if (soundId == null) {
			soundId = createSoundIdFromAsset(path);
			mPathSoundIdMap.put(path, soundId);
		}
		return soundId;
	}

	public void unloadEffect(final String path) {
		DebugUtil.LogDebug(TAG, String.format("unloadEffect %s", path));
		// Streams are stopped before the sample is unloaded, then both map entries for the path
		// are dropped.
		ArrayList<Integer> streamIDs = mPathStreamIDsMap.get(path);
		if (streamIDs != null) {
			for (Integer streamID : streamIDs) {
				mSoundPool.stop(streamID);
			}
		}
		mPathStreamIDsMap.remove(path);
		Integer soundId = mPathSoundIdMap.get(path);
		if (soundId != null) {
			mSoundPool.unload(soundId);
		}
		mPathSoundIdMap.remove(path);
	}

	/**
	 * 跟android端的soundpool 接口对齐
	 * 
	 * @param path
	 *            relative path of assets folder or full path
	 * @param isLoop
	 *            whether to loop playing effect
	 * @return stream id, or -1 if the sound is not loaded yet; a sound that
	 *         is still loading is played once loading completes
	 */
	public int playEffect(final String path, final boolean isLoop) {
		DebugUtil.LogDebug(TAG, String.format("playEffect %s", path));
		int streamID = INVALID_STREAM_ID;
		Integer soundId = mPathSoundIdMap.get(path);
		if (soundId != null) {
			// For SoundPool, loop -1 repeats forever and 0 plays once.
			streamID = mSoundPool.play(soundId, mLeftVolume, mRightVolume,
					SOUND_PRIORITY, isLoop ? -1 : 0, SOUND_RATE);
			ArrayList<Integer> streamIDs = mPathStreamIDsMap.get(path);
			if (streamIDs == null) {
				streamIDs = new ArrayList<Integer>();
				mPathStreamIDsMap.put(path, streamIDs);
			}
			streamIDs.add(streamID);
		} else {
			// The first play of a path only starts an asynchronous load and returns -1. The
			// listener replays the path of the completed sample with its loop flag on the GL
			// thread once loading succeeds, and that second call finds the sample ID in the map.
			soundId = this.preloadEffect(path);
			if (soundId == INVALID_SOUND_ID) {
				return streamID;
			}
			mPendingPlays.put(soundId, new Runnable()
			{
				public void run()
				{
					SoundPlayer.this.playEffect(
						path,
						isLoop
					);
				}
			});
		}
		return streamID;
	}

	public void stopEffectWithPath(final String path) {
		DebugUtil.LogDebug(TAG, String.format("stopEffect %s", path));
		ArrayList<Integer> streamIDs = mPathStreamIDsMap.get(path);
		if (streamIDs != null) {
			for (Integer streamID : streamIDs) {
				mSoundPool.stop(streamID);
				DebugUtil.LogDebug(TAG,
						String.format("really stop streamID %d", streamID));
			}
		}
		mPathStreamIDsMap.remove(path);
	}

	/**
	 * 跟android的soundpool接口对齐
	 * 
	 * @param streamID
	 */
	public void stopEffect(int streamID) {
		DebugUtil.LogDebug(TAG, String.format("stopEffect %d", streamID));
		mSoundPool.stop(streamID);
		for (String path : mPathStreamIDsMap.keySet()) {
			if (mPathStreamIDsMap.get(path).contains(streamID)) {
				// The stream ID is removed through indexOf because remove(int) takes an index, not
				// a value. Only the first list that contains the ID is changed.
				mPathStreamIDsMap.get(path).remove(
						mPathStreamIDsMap.get(path).indexOf(streamID));
				break;
			}
		}
	}

	public void pauseEffect(int streamID) {
		mSoundPool.pause(streamID);
	}

	public void resumeEffect(int streamID) {
		mSoundPool.resume(streamID);
	}

	public boolean isEffectPlaying(int streamID) {
		return false;
	}

	public void pauseAllEffects() {
		DebugUtil.LogDebug(TAG, "java pauseAllEffects");
		// autoPause/autoResume act on every active stream in the pool and leave the stream map
		// unchanged.
		mSoundPool.autoPause();
	}

	public void resumeAllEffects() {
		DebugUtil.LogDebug(TAG, "java resumeAllEffects");
		mSoundPool.autoResume();
	}

	public void stopAllEffects() {
		try {
			// An exception while stopping is logged, and the map is still cleared afterwards.
			if (!mPathStreamIDsMap.isEmpty()) {
				for (Map.Entry<String, ArrayList<Integer>> entry : mPathStreamIDsMap
						.entrySet()) {
					for (int streamID : entry.getValue()) {
						mSoundPool.stop(streamID);
					}
				}
			}
		} catch (Exception e) {
			DebugUtil.LogException(TAG, e);
		}
		mPathStreamIDsMap.clear();
	}

	public float getEffectsVolume() {
		// Both channels are always set together, so this returns the last clamped value, or 0.5
		// before any call.
		return (this.mLeftVolume + this.mRightVolume) / 2;
	}

	public void setEffectsVolume(float volume) {
		// The volume is clamped to [0, 1], e.g. 1.3 becomes 1.0 and -0.2 becomes 0.0. It applies
		// to tracked streams now and to later plays.
		if (volume < 0.0f) {
			volume = 0.0f;
		}
		if (volume > 1.0f) {
			volume = 1.0f;
		}
		this.mRightVolume = volume;
		this.mLeftVolume = volume;
		if (!mPathStreamIDsMap.isEmpty()) {
			for (Map.Entry<String, ArrayList<Integer>> entry : mPathStreamIDsMap
					.entrySet()) {
				for (int streamID : entry.getValue()) {
					mSoundPool.setVolume(streamID, mLeftVolume, mRightVolume);
				}
			}
		}
	}

	/**
	 * Releases the pool and rebuilds fresh state, which also resets the volume to 0.5. After
	 * purge(), by contrast, any call throws NullPointerException.
	 */
	public void end() {
		mSoundPool.release();
		mPathStreamIDsMap.clear();
		mPathSoundIdMap.clear();
		this.initData();
	}

	public void purge() {
		mSoundPool.release();
		mPathStreamIDsMap.clear();
		mPathSoundIdMap.clear();
		mSoundPool = null;
		mPathStreamIDsMap = null;
		mPathSoundIdMap = null;
		mContext = null;
	}

	public int createSoundIdFromAsset(final String path) {
		int soundId = INVALID_SOUND_ID;
		try {
			// A leading "/" marks a filesystem path, and anything else is opened from assets. Any
			// failure is logged and yields -1.
			if (path.startsWith("/")) {
				// full path
				soundId = this.mSoundPool.load(path, SOUND_PRIORITY);
			} else {
				AssetFileDescriptor afd = this.mContext.getAssets().openFd(
						path);
				soundId = this.mSoundPool.load(afd, SOUND_PRIORITY);
				afd.close();
			}
		} catch (Exception e) {
			DebugUtil.LogException(TAG, e);
		}
		return soundId;
	}

	/**
	 * 初始化成员变量
	 */
	private void initData() {
		this.mPathStreamIDsMap = new HashMap<String, ArrayList<Integer>>();
		this.mPathSoundIdMap = new HashMap<String, Integer>();
		this.mPendingPlays = new HashMap<Integer, Runnable>();
		// At most 5 streams play at once.
		this.mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_DEFAULT,
				AudioManager.STREAM_MUSIC, SOUND_QUALITY);
		this.mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				Runnable pendingPlay = mPendingPlays.remove(sampleId);
				if (status == 0 && pendingPlay != null) {
					CommonUtils.runOnGLThread(pendingPlay);
				}
			}
		});
		this.mLeftVolume = 0.5f;
		this.mRightVolume = 0.5f;
	}
}
