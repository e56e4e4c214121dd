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
		public void onAnimationEnd(Animation paramAnimation) {
		}

		@Override
		public void onAnimationRepeat(Animation paramAnimation) {
		}

		@Override
		public void onAnimationStart(Animation paramAnimation) {
		}
	}

	View bottomLayout;
	private float dragScale;
	float downX;
	float downY;
	int downMaxVolume;
	int downVolume;
	private AudioManager audioManager;
	SeekBar seekBar;
	int dpThreshold;
	float seekScale;
	int downPosition;

	TextView totalTimeView;
	TextView playTimeView;
	ImageView playButton;
	View topLayout;

	FullScreenVideoView videoView;
	private VolumnController volumnController;

	private String videoUrl = "http://media.example/static/video/intro.mp4";

	private int originalBrightness;
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);

	@SuppressLint("SimpleDateFormat")
	private String formatTime(long paramLong) {
		// Only minutes and seconds are printed, so times of an hour or more wrap.
		SimpleDateFormat format = new SimpleDateFormat("mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(paramLong));
	}

	static String access$3400(VideoPlayerActivity paramVideoPlayerActivity, long paramLong) {
		return paramVideoPlayerActivity.formatTime(paramLong);
	}

	@SuppressLint("HandlerLeak")
	Handler controlsHandler = new ControlsHandler(this);
	Runnable hideControlsRunnable = new HideControlsRunnable(this);
	boolean controlsShown = true;

	private void rewind(float paramFloat) {
		// A drag across the whole seekScale moves by the full duration. 540 px of a 1080 px extent
		// on a 600000 ms video skips 300000 ms.
		int j = Math.max(this.videoView.getCurrentPosition() - (int) (paramFloat / this.seekScale * this.videoView.getDuration()), 0);
		this.videoView.seekTo(j);
		// Progress is the position in hundredths of the duration.
		this.seekBar.setProgress(j * 100 / this.videoView.getDuration());
		this.playTimeView.setText(formatTime(j));
	}

	private void setupVideo() {
		videoView.setVideoPath(videoUrl);
		videoView.requestFocus();
		videoView.setOnPreparedListener(new PreparedListener(this));
		videoView.setOnCompletionListener(new CompletionListener(this));
		videoView.setOnTouchListener(this.touchListener);
	}

	private void fastForward(float paramFloat) {
		// Mirrors rewind with the offset added instead of subtracted.
		int j = Math.min(this.videoView.getCurrentPosition() + (int) (paramFloat / this.seekScale * this.videoView.getDuration()), this.videoView.getDuration());
		this.videoView.seekTo(j);
		this.seekBar.setProgress(j * 100 / this.videoView.getDuration());
		this.playTimeView.setText(formatTime(j));
	}

	/**
	 * Field initializers run at construction, so this is set before setupVideo attaches it.
	 */
	private View.OnTouchListener touchListener = new TouchListener(this);

	final void toggleControls() {
		// 0 is VISIBLE, so visible controls animate out and hidden ones animate in.
		if (this.topLayout.getVisibility() == 0) {
			this.topLayout.clearAnimation();
			Animation localAnimation2 = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_top);
			localAnimation2.setAnimationListener(new LeaveTopAnimationListener(this));
			this.topLayout.startAnimation(localAnimation2);
			this.bottomLayout.clearAnimation();
			Animation localAnimation3 = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom);
			localAnimation3.setAnimationListener(new LeaveBottomAnimationListener(this));
			this.bottomLayout.startAnimation(localAnimation3);
		} else {
			this.topLayout.setVisibility(View.VISIBLE);
			this.topLayout.clearAnimation();
			Animation localAnimation1 = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_top);
			this.topLayout.startAnimation(localAnimation1);
			this.bottomLayout.setVisibility(View.VISIBLE);
			this.bottomLayout.clearAnimation();
			Animation localAnimation4 = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
			this.bottomLayout.startAnimation(localAnimation4);
			// Hide the controls again after five seconds
			this.controlsHandler.removeCallbacks(this.hideControlsRunnable);
			this.controlsHandler.postDelayed(this.hideControlsRunnable, 5000L);
		}
	}

	private void decreaseVolume(float paramFloat) {
		int i = this.audioManager.getStreamMaxVolume(3);
		// Stream 3 is the music stream. A drag over a third of dragScale spans the whole range:
		// max 15, 360 px of 1080 gives 15 steps. The result is floored at 0.
		int j = Math.max(this.audioManager.getStreamVolume(3) - (int) (paramFloat / this.dragScale * i * 3.0F), 0);
		// Flag 0 shows no system volume UI; the volume toast below is shown instead.
		this.audioManager.setStreamVolume(3, j, 0);
		int k = j * 100 / i;
		this.volumnController.showVolume(k);
	}

	final void increaseVolume(float paramFloat) {
		int i = this.audioManager.getStreamMaxVolume(3);
		// Same scaling as decreaseVolume, capped at the stream maximum.
		int j = Math.min(this.audioManager.getStreamVolume(3) + (int) (paramFloat / this.dragScale * i * 3.0F), i);
		this.audioManager.setStreamVolume(3, j, 0);
		int k = j * 100 / i;
		this.volumnController.showVolume(k);
	}

	final void decreaseBrightness(float paramFloat) {
		// Brightness uses a 0-255 scale, and a third of dragScale covers all of it.
		int i = (int) (paramFloat / this.dragScale * 255.0F * 3.0F);
		Brightness.setBrightness(this, Brightness.getBrightness(this) - i);
	}

	static void access$4400(VideoPlayerActivity paramVideoPlayerActivity, float paramFloat) {
		paramVideoPlayerActivity.decreaseVolume(paramFloat);
	}

	final void increaseBrightness(float paramFloat) {
		int i = (int) (paramFloat / this.dragScale * 255.0F * 3.0F);
		Brightness.setBrightness(this, Math.min(i + Brightness.getBrightness(this), 255));
	}

	static void access$4800(VideoPlayerActivity paramVideoPlayerActivity, float paramFloat) {
		paramVideoPlayerActivity.fastForward(paramFloat);
	}

	static void access$5000(VideoPlayerActivity paramVideoPlayerActivity, float paramFloat) {
		paramVideoPlayerActivity.rewind(paramFloat);
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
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
	public void onConfigurationChanged(Configuration paramConfiguration) {
		// 2 is landscape and 1 is portrait. Portrait matches the assignment in onCreate, and
		// landscape swaps the two scales.
		if (getResources().getConfiguration().orientation == 2) {
			this.dragScale = DisplayUtil.getScreenWidth(this);
			this.seekScale = DisplayUtil.getScreenHeight(this);
		} else if (getResources().getConfiguration().orientation == 1) {
			this.seekScale = DisplayUtil.getScreenWidth(this);
			this.dragScale = DisplayUtil.getScreenHeight(this);
		}
		super.onConfigurationChanged(paramConfiguration);
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// A restored instance finishes instead of rebuilding playback.
		if (paramBundle != null) {
			finishSafely();
		} else {
			setContentView(R.layout.activity_video_player);
			// This overwrites the field's initial URL before setupVideo reads it.
			videoUrl = (String) appContext.extras.get(extraKey);
			this.volumnController = new VolumnController(this);
			this.videoView = ((FullScreenVideoView) findViewById(R.id.videoview));
			this.playTimeView = ((TextView) findViewById(R.id.play_time));
			this.totalTimeView = ((TextView) findViewById(R.id.total_time));
			this.playButton = ((ImageView) findViewById(R.id.play_btn));
			this.seekBar = ((SeekBar) findViewById(R.id.seekbar));
			this.topLayout = findViewById(R.id.top_layout);
			this.bottomLayout = findViewById(R.id.bottom_layout);
			this.audioManager = ((AudioManager) getSystemService("audio"));
			this.seekScale = DisplayUtil.getScreenWidth(this);
			this.dragScale = DisplayUtil.getScreenHeight(this);
			this.dpThreshold = DisplayUtil.dpToPx(this, 18.0F);
			// Captured before any gesture changes brightness so onPause can restore it.
			this.originalBrightness = Brightness.getBrightness(this);
			this.playButton.setOnClickListener(this);
			this.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
			setupVideo();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.controlsHandler.removeMessages(0);
		// A null token clears every pending message and callback, including the delayed hide.
		this.controlsHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Restore the brightness the screen had before playback
		Brightness.setBrightness(this, this.originalBrightness);
	}
}
