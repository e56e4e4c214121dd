/*
 * A full-screen player screen that plays the video address passed in the app's extras. Play/pause
 * comes from the button, and seeking from the seek bar and the touch and animation listener
 * classes, which call back through the static accessors. Drag distances are scaled by screen
 * dimensions into seek offsets, volume steps or brightness changes. The top and bottom control
 * bars animate in and out and hide again after a delay posted on a handler. The screen brightness
 * is captured in onCreate and restored in onPause.
 */
package com.weltalor.VideoPlayer;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.page.ActivityBase;

import app.video.Brightness;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class VideoPlayerActivity extends ActivityBase implements View.OnClickListener {

	// No-op animation listener
	class EmptyAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	View bottomLayout;
	/**
	 * Screen dimension that divides drag distances for volume and brightness; it is set in
	 * onCreate and swapped in onConfigurationChanged.
	 */
	private float dragScale;
	float downX;
	float downY;
	int downMaxVolume;
	int downVolume;
	private AudioManager audioManager;
	SeekBar seekBar;
	int dpThreshold;
	/**
	 * Screen dimension that divides drag distances for seeking, so a drag across the whole
	 * dimension moves by one full duration.
	 */
	float seekScale;
	int downPosition;

	TextView totalTimeView;
	TextView playTimeView;
	ImageView playButton;
	View topLayout;

	FullScreenVideoView videoView;
	private VolumnController volumnController;

	/**
	 * Default only; onCreate replaces it with the value stored in the app's extras.
	 */
	private String videoUrl = "http://media.example/static/video/intro.mp4";

	private int originalBrightness;
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);

	@SuppressLint("SimpleDateFormat")
	private String formatTime(long millis) {
		// UTC makes the date formatter treat millis as a plain duration. Minutes wrap at an hour,
		// so 3,725,000 ms shows as 02:05.
		SimpleDateFormat format = new SimpleDateFormat("mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}

	/**
	 * Lets the listener classes in this package reach the private formatter.
	 */
	static String formatTimeOf(VideoPlayerActivity activity, long millis) {
		return activity.formatTime(millis);
	}

	@SuppressLint("HandlerLeak")
	Handler controlsHandler = new ControlsHandler(this);
	Runnable hideControlsRunnable = new HideControlsRunnable(this);
	boolean controlsShown = true;

	private void rewind(float distance) {
		// For example, a 270 px drag with seekScale 1080 on a 200,000 ms video moves back
		// 270/1080*200000 = 50,000 ms. The result is clamped at 0.
		int position = Math.max(this.videoView.getCurrentPosition() - (int) (distance / this.seekScale * this.videoView.getDuration()), 0);
		this.videoView.seekTo(position);
		// The seek bar shows progress as a percentage: 150,000 of 200,000 ms gives 75.
		this.seekBar.setProgress(position * 100 / this.videoView.getDuration());
		this.playTimeView.setText(formatTime(position));
	}

	private void setupVideo() {
		videoView.setVideoPath(videoUrl);
		videoView.requestFocus();
		videoView.setOnPreparedListener(new PreparedListener(this));
		videoView.setOnCompletionListener(new CompletionListener(this));
		videoView.setOnTouchListener(this.touchListener);
	}

	private void fastForward(float distance) {
		// Same scaling as rewind, but moving forward and clamped at the duration.
		int position = Math.min(this.videoView.getCurrentPosition() + (int) (distance / this.seekScale * this.videoView.getDuration()), this.videoView.getDuration());
		this.videoView.seekTo(position);
		this.seekBar.setProgress(position * 100 / this.videoView.getDuration());
		this.playTimeView.setText(formatTime(position));
	}

	private View.OnTouchListener touchListener = new TouchListener(this);

	final void toggleControls() {
		// A value of 0 means VISIBLE. A visible bar animates out, and any further handling is left
		// to the leave listeners.
		if (this.topLayout.getVisibility() == 0) {
			this.topLayout.clearAnimation();
			Animation leaveTopAnimation = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_top);
			leaveTopAnimation.setAnimationListener(new LeaveTopAnimationListener(this));
			this.topLayout.startAnimation(leaveTopAnimation);
			this.bottomLayout.clearAnimation();
			Animation leaveBottomAnimation = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom);
			leaveBottomAnimation.setAnimationListener(new LeaveBottomAnimationListener(this));
			this.bottomLayout.startAnimation(leaveBottomAnimation);
		} else {
			this.topLayout.setVisibility(View.VISIBLE);
			this.topLayout.clearAnimation();
			Animation entryTopAnimation = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_top);
			this.topLayout.startAnimation(entryTopAnimation);
			this.bottomLayout.setVisibility(View.VISIBLE);
			this.bottomLayout.clearAnimation();
			Animation entryBottomAnimation = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
			this.bottomLayout.startAnimation(entryBottomAnimation);
			// Hide the controls again after five seconds
			this.controlsHandler.removeCallbacks(this.hideControlsRunnable);
			this.controlsHandler.postDelayed(this.hideControlsRunnable, 5000L);
		}
	}

	private void decreaseVolume(float distance) {
		// Stream 3 is the music stream. Flag 0 shows no system volume UI, so volumnController
		// displays the level instead.
		int maxVolume = this.audioManager.getStreamMaxVolume(3);
		// A 240 px drag with dragScale 1920 and a maximum of 15 gives 240/1920*15*3 = 5.6,
		// truncated to 5 steps, then clamped at 0.
		int volume = Math.max(this.audioManager.getStreamVolume(3) - (int) (distance / this.dragScale * maxVolume * 3.0F), 0);
		this.audioManager.setStreamVolume(3, volume, 0);
		// The percentage is taken from the clamped volume, so 10 of 15 shows as 66.
		int percent = volume * 100 / maxVolume;
		this.volumnController.showVolume(percent);
	}

	final void increaseVolume(float distance) {
		int maxVolume = this.audioManager.getStreamMaxVolume(3);
		int volume = Math.min(this.audioManager.getStreamVolume(3) + (int) (distance / this.dragScale * maxVolume * 3.0F), maxVolume);
		this.audioManager.setStreamVolume(3, volume, 0);
		int percent = volume * 100 / maxVolume;
		this.volumnController.showVolume(percent);
	}

	final void decreaseBrightness(float distance) {
		// A 192 px drag with dragScale 1920 gives 0.1*255*3 = 76 brightness units, subtracted from
		// the current value.
		int change = (int) (distance / this.dragScale * 255.0F * 3.0F);
		Brightness.setBrightness(this, Brightness.getBrightness(this) - change);
	}

	static void decreaseVolumeOf(VideoPlayerActivity activity, float distance) {
		activity.decreaseVolume(distance);
	}

	final void increaseBrightness(float distance) {
		int change = (int) (distance / this.dragScale * 255.0F * 3.0F);
		// Capped at 255, the top of the brightness range used here.
		Brightness.setBrightness(this, Math.min(change + Brightness.getBrightness(this), 255));
	}

	static void fastForwardOf(VideoPlayerActivity activity, float distance) {
		activity.fastForward(distance);
	}

	static void rewindOf(VideoPlayerActivity activity, float distance) {
		activity.rewind(distance);
	}

	@Override
	public void onClick(View view) {
		// The play button toggles playback. Its image switches between the paused and playing
		// drawables to match the new state.
		switch (view.getId()) {
		case R.id.play_btn:
			if (this.videoView.isPlaying()) {
				this.videoView.pause();
				this.playButton.setImageResource(R.drawable.video_btn_down);
			} else {
				this.videoView.start();
				this.playButton.setImageResource(R.drawable.video_btn_on);
			}
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Orientation 2 is landscape and 1 is portrait. The screen dimensions are swapped between
		// the seek and drag scales, and any other value keeps the old scales.
		if (getResources().getConfiguration().orientation == 2) {
			this.dragScale = DisplayUtil.getScreenWidth(this);
			this.seekScale = DisplayUtil.getScreenHeight(this);
		} else if (getResources().getConfiguration().orientation == 1) {
			this.seekScale = DisplayUtil.getScreenWidth(this);
			this.dragScale = DisplayUtil.getScreenHeight(this);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated instance takes the finishSafely path and skips all view and player setup.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			setContentView(R.layout.activity_video_player);
			videoUrl = (String) appContext.extras.get(extraKey);
			this.volumnController = new VolumnController(this);
			this.videoView = ((FullScreenVideoView) findViewById(R.id.videoview));
			this.playTimeView = ((TextView) findViewById(R.id.play_time));
			this.totalTimeView = ((TextView) findViewById(R.id.total_time));
			this.playButton = ((ImageView) findViewById(R.id.play_btn));
			this.seekBar = ((SeekBar) findViewById(R.id.seekbar));
			this.topLayout = findViewById(R.id.top_layout);
			this.bottomLayout = findViewById(R.id.bottom_layout);
			// "audio" is the audio system service name.
			this.audioManager = ((AudioManager) getSystemService("audio"));
			this.seekScale = DisplayUtil.getScreenWidth(this);
			this.dragScale = DisplayUtil.getScreenHeight(this);
			// 18 dp converted to pixels for this screen's density.
			this.dpThreshold = DisplayUtil.dpToPx(this, 18.0F);
			// Read before any drag changes it, so onPause can put the original level back.
			this.originalBrightness = Brightness.getBrightness(this);
			this.playButton.setOnClickListener(this);
			this.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
			setupVideo();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending hide runnable and any messages, so nothing touches the views after the
		// activity is gone.
		this.controlsHandler.removeMessages(0);
		this.controlsHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Restore the brightness the screen had before playback
		Brightness.setBrightness(this, this.originalBrightness);
	}
}
