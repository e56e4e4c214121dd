/*
 * Plays one video full screen with top and bottom overlay controls, a play/pause button and a seek
 * bar. The base class drives setup: initLayout picks the layout, receiveParams stores the path,
 * initViews binds the views, and initData reads the screen size and the current brightness and
 * then opens the video. receiveParams must run before initData, or the empty default path is
 * opened. Drag distances are scaled by screen width or height into seek, volume and brightness
 * steps. onPause restores the brightness recorded at start.
 */
package app.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import wk.frame.R;
import wk.frame.app.BaseActivity;

public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Milliseconds the controls stay visible after toggleControls shows them before
	 * hideControlsTask is run.
	 */
	private static final int hideDelayMillis = 5000;
	
	private String videoPath = "";
	FullScreenVideoView videoView;//播放器
	
	TextView playTime;//播放时间
	TextView totalTime;//总时长
	ImageView playButton;//播放暂停按钮
	SeekBar seekBar;//播放进度条
	View topLayout;//贴近屏幕上部的layout
	View bottomLayout;//贴近屏幕下部的layout
	
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);
	
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new UiHandler(this);//界面操作handler
	
	Runnable hideControlsTask = new HideControlsTask(this);
	
	boolean autoHideEnabled = true;//自动隐藏开关
	
	/**
	 * The horizontal drag scale for seeking, kept in step with orientation by
	 * onConfigurationChanged.
	 */
	float screenWidth;
	private float screenHeight;
	/**
	 * Recorded in initData and written back in onPause. If the setting was unset it is -1, and
	 * setBrightness raises that to 1.
	 */
	private int originalBrightness;
	private AudioManager audioManager;
	private VolumeIndicator volumeIndicator;
	private View.OnTouchListener touchListener = new TouchListener(this);
	
	//音量调节相关计算变量
	int volumeOrigin;//原始音量
	//seek相关计算变量
	int seekOriginMs = 0;//原始播放位置
	
	int savedPosition;//保存点
	
	@Override
	protected void initViews() {
		super.initViews();
		volumeIndicator = new VolumeIndicator(this);

		videoView = (FullScreenVideoView) findViewById(R.id.videoview);
		playTime = (TextView) findViewById(R.id.play_time);
		totalTime = (TextView) findViewById(R.id.total_time);
		playButton = (ImageView) findViewById(R.id.play_btn);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		topLayout = findViewById(R.id.top_layout);
		bottomLayout = findViewById(R.id.bottom_layout);
	}
	
	int textPaddingPx;

	@Override
	protected void initData() {
		super.initData();
		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		
		screenWidth = ScreenUtils.getWidth(this);
		screenHeight = ScreenUtils.getHeight(this);
		textPaddingPx = ScreenUtils.dpToPx(this, 18);
		
		originalBrightness = Brightness.getBrightness(this);
		playButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(seekBarListener);//监听进度条
		openVideo(videoPath);
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		layoutResId = R.layout.a_video_player;
	}

	@Override
	public void receiveParams(String key, Object[] objs) {
		super.receiveParams(key, objs);
		// Takes the first parameter as the video path; a non-String first element fails the cast.
		videoPath = (String) objs[0];
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // In landscape the width from ScreenUtils goes to screenHeight and the height to
        // screenWidth, so the drag scales use the swapped pair.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            screenHeight = ScreenUtils.getWidth(this);
            screenWidth = ScreenUtils.getHeight(this);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
        	screenWidth = ScreenUtils.getWidth(this);
        	screenHeight = ScreenUtils.getHeight(this);
        }
        super.onConfigurationChanged(newConfig);
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		Brightness.setBrightness(this, originalBrightness);
	}
	
	private void seekBackward(float delataX) {
		int current = videoView.getCurrentPosition();
		// The part of the screen width that was dragged, multiplied by the duration. On a 1080 px
		// screen with a 60000 ms video, a 540 px drag seeks back 30000 ms, and the result is
		// clamped at 0.
		int backwardTime = (int) (delataX / screenWidth * videoView.getDuration());
		int currentTime = Math.max(current - backwardTime, 0);
		videoView.seekTo(currentTime);
		// Progress is a percentage of the duration; 15000 ms of 60000 gives 25.
		seekBar.setProgress(currentTime * 100 / videoView.getDuration());
		playTime.setText(formatTime(currentTime));
	}
	
	private void seekForward(float delataX) {
		int current = videoView.getCurrentPosition();
		int forwardTime = (int) (delataX / screenWidth * videoView.getDuration());
		int currentTime = Math.min(current + forwardTime, videoView.getDuration());
		videoView.seekTo(currentTime);
		seekBar.setProgress(currentTime * 100 / videoView.getDuration());
		playTime.setText(formatTime(currentTime));
	}
	
	private void adjustVolumeDown(float delatY) {
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The factor 3 means a drag of one third of the screen height covers the whole range. With
		// max 15 and height 1920, a 640 px drag gives 640/1920*15*3 = 15.
		int down = (int) (delatY / screenHeight * max * 3);
		int volume = Math.max(current - down, 0);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		// Converts the volume to 0-100 for the indicator; 7 of a max of 15 gives 46, because
		// integer division drops the fraction.
		int transformatVolume = (volume * 100) / max;
		volumeIndicator.setVolume(transformatVolume);
	}
	
	private void adjustVolumeUp(float delatY) {
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int up = (int) (delatY / screenHeight * max * 3);
		int volume = Math.min(current + up, max);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		
		int transformatVolume = (volume * 100) / max;
		volumeIndicator.setVolume(transformatVolume);
	}
	
	private void decreaseBrightness(float delatY) {
		// Uses the same factor 3 over 255: a 320 px drag on a 1920 px height lowers the level by
		// 127. There is no lower clamp here; setBrightness raises any result at or below 0 to 1.
		int down = (int) (delatY / screenHeight * 255 * 3);
		int transformatLight = Brightness.getBrightness(this) - down;
		Brightness.setBrightness(this, transformatLight);
	}
	
	final void increaseBrightness(float delatY) {
		int up = (int) (delatY / screenHeight * 255 * 3);
		// Capped at 255, the top of the scale.
		int transformatLight = Math.min(Brightness.getBrightness(this) + up, 255);
		Brightness.setBrightness(this, transformatLight);
	}
	
	float touchStartX;
	float touchStartY;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHandler.removeMessages(0);
		// Drops all pending callbacks and messages, including a queued hideControlsTask, so none
		// runs after destruction.
		uiHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * 发起加载视频
	 * @param videoUrl 视频地址
	 */
	private void openVideo(String videoUrl) {
		videoView.setVideoPath(videoUrl);
		videoView.requestFocus();
		
		videoView.setOnPreparedListener(new PreparedListener(this));
		videoView.setOnCompletionListener(new CompletionListener(this));
		
		// The touch listener is attached only once a video has been opened, so gestures work only
		// after openVideo.
		videoView.setOnTouchListener(touchListener);
	}

	
    /**
     * 将毫秒转化成分钟和秒时长样式
     */
    @SuppressLint("SimpleDateFormat")
	private String formatTime(long s) {
        // Treats the milliseconds as a UTC instant so no time zone offset is added; 75000 gives
        // "01:15". Hours are not shown, so 3661000 gives "01:01".
        DateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(s));
   }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.play_btn:
			// Chooses the action from the player's state and swaps the button icon to match.
			if(videoView.isPlaying()) {//暂停
				videoView.pause();
				playButton.setImageResource(R.drawable.video_btn_down);
			} else {//开始播放
				videoView.start();
				playButton.setImageResource(R.drawable.video_btn_on); 
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 切换控件显示状态
	 */
	final void toggleControls() {
		// Hiding only starts the leave animations; their listeners receive the activity, and
		// visibility is not changed here.
		if(topLayout.getVisibility() == View.VISIBLE) {
			// 隐藏控件
			topLayout.clearAnimation();
			Animation topAnim = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_top);
			topAnim.setAnimationListener(new TopLeaveListener(this));
			topLayout.startAnimation(topAnim);
			bottomLayout.clearAnimation();
			Animation bottomAnim = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom);
			bottomAnim.setAnimationListener(new BottomLeaveListener(this));
			bottomLayout.startAnimation(bottomAnim);
		} else {
			// 显示控件
			topLayout.setVisibility(View.VISIBLE);
			topLayout.clearAnimation();
			Animation topAnim = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_top);
			topLayout.startAnimation(topAnim);
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.clearAnimation();
			Animation bottomAnim = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
			bottomLayout.startAnimation(bottomAnim);
			// 启动自动隐藏
			uiHandler.removeCallbacks(hideControlsTask);
			uiHandler.postDelayed(hideControlsTask, hideDelayMillis);
		}
	}
	
	/**
	 * 空的动画监听
	 */
	class EmptyAnimationListener implements Animation.AnimationListener {
		@Override public void onAnimationEnd(Animation animation) {}
		@Override public void onAnimationRepeat(Animation animation) {}
		@Override public void onAnimationStart(Animation animation) {}
	}
	
}
