/*
 * Robolectric tests that launch the game and drive the audio and video engines through their
 * static entry points. backgroundMusic tracks every MediaPlayer that is created, to check player
 * reuse, position, looping and volume clamping. soundEffects reaches the SoundPool by reflection
 * to check deferred first plays and silence in the background. movieWithSkipButton starts movies
 * and inspects the views the movie player adds to the game layout.
 */
package com.minelor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.minelor.GameTestBase;
import com.minelor.engine.utils.audio.AudioEngine;
import com.minelor.engine.utils.audio.SoundPlayer;
import com.minelor.engine.utils.video.VideoEngine;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class AudioVideoTest extends GameTestBase {

    /**
     * Reads a private field by name; owner is null for a static field. A renamed field throws
     * NoSuchFieldException and fails the test.
     */
    private static Object field(Class<?> cls, Object owner, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void backgroundMusic() {
        LifecycleTest.playableMedia();
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Records players in creation order. The assert after the preload shows that launching
        // created none, so get(0) is the theme's player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        launchGame();

        AudioEngine.preloadBackgroundMusic("tapenjoy.zip");
        // Preloading creates the player without starting it.
        assertEquals(1, players.size());
        AudioEngine.playBackgroundMusic("tapenjoy.zip", true);
        MediaPlayer theme = players.get(0);
        assertTrue(AudioEngine.isBackgroundMusicPlaying());
        assertTrue(theme.isLooping());
        // Advancing the main looper's clock by two seconds moves the shadow player's position to
        // at least 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // This is the same path while it plays, so only looping is updated and the position is not
        // reset.
        AudioEngine.playBackgroundMusic("tapenjoy.zip", true);
        assertTrue(theme.getCurrentPosition() >= 2000);

        AudioEngine.pauseBackgroundMusic();
        assertFalse(AudioEngine.isBackgroundMusicPlaying());
        AudioEngine.resumeBackgroundMusic();
        assertTrue(AudioEngine.isBackgroundMusicPlaying());
        // Resume continues from the paused position, not from 0.
        assertTrue(theme.getCurrentPosition() >= 2000);
        AudioEngine.rewindBackgroundMusic();
        shadowOf(Looper.getMainLooper()).idle();
        // Rewind restarts the track through seekTo(0).
        assertEquals(0, theme.getCurrentPosition());

        AudioEngine.stopBackgroundMusic();
        assertFalse(AudioEngine.isBackgroundMusicPlaying());
        // Rewinding a stopped player must prepare it again before it starts; this covers that
        // branch.
        AudioEngine.rewindBackgroundMusic();
        assertTrue(AudioEngine.isBackgroundMusicPlaying());

        // A leading slash loads a file, and a new path releases the old player and creates
        // another.
        AudioEngine.playBackgroundMusic("/sdcard/battle.mp3", false);
        MediaPlayer battle = players.get(players.size() - 1);
        assertNotSame(theme, battle);
        assertFalse(battle.isLooping());
        assertTrue(battle.isPlaying());

        // Values outside [0, 1] are clamped: 1.5 becomes 1.0 and -0.5 becomes 0.0, while 0.25 is
        // kept exactly.
        AudioEngine.setBackgroundMusicVolume(1.5f);
        assertEquals(1.0f, AudioEngine.getBackgroundMusicVolume(), 0f);
        AudioEngine.setBackgroundMusicVolume(-0.5f);
        assertEquals(0.0f, AudioEngine.getBackgroundMusicVolume(), 0f);
        AudioEngine.setBackgroundMusicVolume(0.25f);
        assertEquals(0.25f, AudioEngine.getBackgroundMusicVolume(), 0f);
    }

    @Test
    public void soundEffects() throws Exception {
        launchGame();
        // SoundPlayer and its SoundPool are private, so both are read by field name.
        SoundPlayer player = (SoundPlayer) field(AudioEngine.class, null, "soundEffectPlayer");
        ShadowSoundPool pool = shadowOf((SoundPool) field(SoundPlayer.class, player, "mSoundPool"));

        AudioEngine.preloadEffect("/sdcard/click.ogg");
        AudioEngine.playEffect("/sdcard/click.ogg", false);
        assertTrue(pool.wasPathPlayed("/sdcard/click.ogg"));

        // the first play of a path loads it, and it plays once loaded, each path its own
        assertEquals(-1, AudioEngine.playEffect("/sdcard/boom.ogg", true));
        // Like boom, the first play of coin returns -1 while its path is still loading.
        assertEquals(-1, AudioEngine.playEffect("/sdcard/coin.ogg", false));
        assertFalse(pool.wasPathPlayed("/sdcard/boom.ogg"));
        // Finishing the loads triggers the deferred plays, which may arrive later, so the test
        // waits for them.
        pool.notifyPathLoaded("/sdcard/boom.ogg", true);
        pool.notifyPathLoaded("/sdcard/coin.ogg", true);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pool.wasPathPlayed("/sdcard/boom.ogg") && pool.wasPathPlayed("/sdcard/coin.ogg");
            }
        });
        // The loop flag survives the deferred play: -1 repeats forever and 0 plays once.
        assertEquals(-1, pool.getPathPlaybacks("/sdcard/boom.ogg").get(0).loop);
        assertEquals(0, pool.getPathPlaybacks("/sdcard/coin.ogg").get(0).loop);
        // Exactly one playback of coin, so the deferred play ran only once.
        assertEquals(1, pool.getPathPlaybacks("/sdcard/coin.ogg").size());

        // These calls are only checked for not throwing.
        AudioEngine.stopEffectWithPath("/sdcard/boom.ogg");
        AudioEngine.pauseAllEffects();
        AudioEngine.resumeAllEffects();
        AudioEngine.unloadEffect("/sdcard/click.ogg");
        AudioEngine.stopAllEffects();

        // A volume of 3 clamps to 1.0.
        AudioEngine.setEffectsVolume(3f);
        assertEquals(1.0f, AudioEngine.getEffectsVolume(), 0f);

        // none while in the background
        pool.clearPlayed();
        // Pausing and stopping the activity puts the game in the background, where playEffect
        // returns -1 and plays nothing.
        controller.pause().stop();
        assertEquals(-1, AudioEngine.playEffect("/sdcard/boom.ogg", false));
        assertFalse(pool.wasPathPlayed("/sdcard/boom.ogg"));
    }

    @Test
    public void movieWithSkipButton() {
        launchGame();
        // The movie is started from another thread, as the engine does; onEngineThread keeps
        // idling the main looper so the work posted to the UI thread runs.
        onEngineThread(new Runnable() {
            public void run() {
                VideoEngine.playMovie("/sdcard/intro.mp4", true);
                // Asked on the same thread right after playMovie returns; false shows that the
                // call waited for the movie to start.
                assertFalse(VideoEngine.isMovieFinished());
            }
        });
        RelativeLayout layout = activity.getGameLayout();
        VideoView video = null;
        ImageButton skip = null;
        // Finds the VideoView and the skip ImageButton that the movie player added to the game
        // layout.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof VideoView) video = (VideoView) child;
            if (child instanceof ImageButton) skip = (ImageButton) child;
        }
        assertEquals("/sdcard/intro.mp4", shadowOf(video).getVideoPath());
        // The GL view is hidden while a movie plays.
        assertEquals(View.INVISIBLE, activity.mGLView.getVisibility());
        // The skip button starts with a width of 0.
        assertEquals(0, skip.getLayoutParams().width);

        // a touch shows the skip button, which then fades out
        long now = SystemClock.uptimeMillis();
        // A down touch on the video widens the skip button to WRAP_CONTENT.
        shadowOf(video).getOnTouchListener().onTouch(video, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, skip.getLayoutParams().width);
        assertTrue(skip.isEnabled());
        // Skipping finishes the movie, shows the GL view again and removes the button from the
        // layout.
        skip.performClick();
        assertTrue(VideoEngine.isMovieFinished());
        assertEquals(View.VISIBLE, activity.mGLView.getVisibility());
        assertEquals(-1, layout.indexOfChild(skip));

        // completion without a skip button
        VideoEngine.playMovie("/sdcard/outro.mp4", false);
        // With hasSkip false no button is added, so the new VideoView is the last child.
        video = (VideoView) layout.getChildAt(layout.getChildCount() - 1);
        // Completion is driven by calling the listener directly, with null passed for the
        // MediaPlayer.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(VideoEngine.isMovieFinished());
        assertEquals(View.VISIBLE, activity.mGLView.getVisibility());
    }
}
