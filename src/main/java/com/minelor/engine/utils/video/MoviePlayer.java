/*
 * Plays a video full-screen inside the game activity's layout and hides the GL view while it runs,
 * with an optional skip button. playMovie tears down any earlier video, adds a fresh VideoView
 * and, when skipping is allowed, the skip button. Completion, an error, stop() or a skip click
 * make the GL view visible again and remove the views. A touch on the video shows the button and
 * starts a fade-out, or hides it at once if it is still fading. The button is shown and hidden by
 * resizing its layout params between wrap-content and 0x0.
 */
package com.minelor.engine.utils.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.common.ResourceUtils;
import com.minelor.engine.utils.system.DebugUtil;
import com.minelor.engine.utils.system.DeviceInfo;

public class MoviePlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, View.OnClickListener, Animation.AnimationListener, View.OnTouchListener{
	
	private static final String TAG = "MoviePlayer";
	private static final boolean DEBUG = false;
	
	private VideoView mVideoView = null;
	private ImageButton mSkipBtn = null;
	private Context mContext = null;
	private boolean mHasSkip = false; 

	private Animation skipFadeoutAnim = null;

	private RelativeLayout.LayoutParams videoViewLp = null;
	private RelativeLayout.LayoutParams skipBtnLp = null;

	private boolean isAnimating = false;
	
	public MoviePlayer(Context context) {
		this.mContext = context;
		videoViewLp = new RelativeLayout.LayoutParams(DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight());
		videoViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// The button starts at 0x0, so it stays hidden until the first touch on the video.
		skipBtnLp = new RelativeLayout.LayoutParams(0,0);
		skipBtnLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		skipBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		skipBtnLp.rightMargin = DeviceInfo.getScreenWidth() / 14;
		// Places the button near the top-right corner. For a 1400x1400 screen the right margin is
		// 100 px and the bottom margin is 1200 px above the parent's bottom.
		skipBtnLp.bottomMargin = 12 * DeviceInfo.getScreenHeight() / 14;
		
		skipFadeoutAnim = AnimationUtils.loadAnimation(mContext, 
				ResourceUtils.getAnim("skip_fadeout_anim"));
		// Fill-after keeps the faded-out frame visible until onAnimationEnd collapses the button.
		skipFadeoutAnim.setFillAfter(true);
		skipFadeoutAnim.setAnimationListener(this);
		mSkipBtn = new ImageButton(mContext);
		mSkipBtn.setImageResource(ResourceUtils.getDrawable("skip"));
		mSkipBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mSkipBtn.setBackgroundDrawable(
				context.getResources().getDrawable(ResourceUtils.getDrawable("movie_skip_btn_shape")));
		mSkipBtn.setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		int action = event.getAction();
		int actionMasked = event.getActionMasked();

		// Touches are consumed only when skipping is enabled. Otherwise false is returned and the
		// VideoView handles the event itself.
		if(mHasSkip && (action == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_DOWN
				|| actionMasked == MotionEvent.ACTION_POINTER_DOWN)) {
			if (isAnimating) {
				mSkipBtn.clearAnimation();
				showSkipBtn(false);
			} else {
				showSkipBtn(true);
				mSkipBtn.startAnimation(skipFadeoutAnim);
			}

			consumed = true;
		}
		return consumed;
	}
	
	@Override
	public void onClick(View v) {
		// The fade is cleared before collapsing the button so it cannot keep running after the
		// video is stopped.
		mSkipBtn.clearAnimation();
		showSkipBtn(false);
		stop();
	}

	@Override
	public void onAnimationStart(Animation animation) {
		isAnimating = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		isAnimating = false;
		showSkipBtn(false);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	public void playMovie(String filePath, boolean hasSkip){
		// removeVideoView still reads the previous movie's mHasSkip, so it removes the skip button
		// only if that movie added it.
		removeVideoView();
		
		mHasSkip = hasSkip;
		addVideoView();
		
		mVideoView.setVideoPath(filePath);
		mVideoView.requestFocus();
		mVideoView.start();
		// The GL view stays invisible until onCompletion or stop() makes it visible again.
		GameActivity.gameActivity.mGLView.setVisibility(View.INVISIBLE);
	}
	
	private void removeVideoView() {
		if (mVideoView != null) {
			if (mHasSkip) GameActivity.gameActivity.getGameLayout().removeView(mSkipBtn);
			mVideoView.stopPlayback();
			GameActivity.gameActivity.getGameLayout().removeView(mVideoView);
			mVideoView = null;
			// mVideoView becomes null here, which is the state isMovieFinished reports.
			System.gc();
		}
	}
	
	private void addVideoView() {
		mVideoView = new VideoView(mContext);
		GameActivity.gameActivity.getGameLayout().addView(mVideoView, videoViewLp);
		mVideoView.setOnTouchListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnCompletionListener(this);

		if(mHasSkip) GameActivity.gameActivity.getGameLayout().addView(mSkipBtn, skipBtnLp);
	}
	
	private void showSkipBtn(boolean isShow) {

		// This is the same skipBtnLp instance that was passed to addView, so the size set here
		// carries over to the next movie. The button must have been added to the layout at least
		// once, or getLayoutParams returns null.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSkipBtn.getLayoutParams();
		if (isShow) {
			lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		} else {
			lp.width = 0;
			lp.height = 0;
		}
		
		mSkipBtn.setLayoutParams(lp);
		mSkipBtn.setEnabled(isShow);
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		GameActivity.gameActivity.mGLView.setVisibility(View.VISIBLE);
        removeVideoView();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			DebugUtil.LogErr(TAG, "MEDIA_ERROR_UNKNOWN");
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			DebugUtil.LogErr(TAG, "MEDIA_ERROR_SERVER_DIED");
			break;
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			DebugUtil.LogErr(TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
			break;

		default:
			break;
		}
		// Returning false makes MediaPlayer call onCompletion, so errors also restore the GL view
		// and remove the video.
		return false;
	}

	public boolean isMovieFinished(){
		// Also true before any movie has been played.
		return mVideoView == null;
	}

	public void pause() {
		if(mVideoView != null) mVideoView.pause();
	}

	public void resume() {
		if(mVideoView != null) mVideoView.start();
	}

	public void stop() {
		if (mVideoView != null) {
			mVideoView.stopPlayback();
			// The GL view is made visible before the views are removed, matching onCompletion.
			GameActivity.gameActivity.mGLView.setVisibility(View.VISIBLE);
			removeVideoView();
		}
	}
	
	public void purge() {
		removeVideoView();
		// Removes any video and drops the stored context reference.
		mContext = null;
	}
}
