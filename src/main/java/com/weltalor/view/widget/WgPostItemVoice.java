/*
 * Shows a voice clip as a tappable bar with an animated icon and its length in seconds, and plays
 * it through the single player kept on the application as topWidget. The global
 * AppConstants.playingMediaId records which clip is playing. A tap on the playing clip therefore
 * releases the player, and a tap on any other clip starts that clip. Playback reads a cached file
 * named after the URL, first handing the download to AudioDownloadTask when the file is missing.
 * setVoice must be called before the first tap, and setVoicePlayInfos restores the icon state when
 * a view is bound to a clip.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.task.AudioDownloadTask;
import com.weltalor.task.DownloadCallback;

import java.io.File;
import java.io.IOException;

/**
 * 用于显示论坛消息的音频条 布局
 */
public class WgPostItemVoice extends LinearLayout implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		View.OnClickListener, MusicPlayer.AudioPlayerListener {
	
	private Context context;              //activity context
	AppContext appContext;                //用户总节点
	
	ImageView icon;                       //音乐图标
	private TextView durationText;        //时间
	private String url;                   //音乐播放地址
	String filePath;                      //音频本地文件地址
	
	/**
	 * Compared with AppConstants.playingMediaId to decide whether this clip is the one playing.
	 */
	private int voiceId;                  //音乐id
	//播放动画标志
	boolean playing;
	/**
	 * The three icon frames. Frame 0 is also the still icon set in initView.
	 */
	int[] frames = new int[] { R.drawable.voic_post_f1,
			R.drawable.voic_post_f2, R.drawable.voic_post_f3 };
	int frameIndex = 0;

	// 本地log的tag
	private String tag = WgPostItemVoice.class.getSimpleName();

	/**
	 * frameRunnable is posted to this handler; startAnimation removes any queued copy before
	 * running it directly.
	 */
	Handler handler = new VoiceHandler(this);
	Runnable frameRunnable = new VoiceFrameRunnable(this);
	
	//重写类，调用initView
	public WgPostItemVoice(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public WgPostItemVoice(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WgPostItemVoice(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}
	
	//初始化界面
	private void initView() {
		//获取系统总节点
		appContext = (AppContext) context.getApplicationContext();
		// Vertical padding comes from new_8px and horizontal padding from new_30px, applied on
		// both sides.
		this.setBackgroundResource(R.drawable.selector_btn_voice);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		int padding_vertical = getResources().getDimensionPixelSize(
				R.dimen.new_8px);
		int padding_horizontal = getResources().getDimensionPixelSize(
				R.dimen.new_30px);
		this.setPadding(padding_horizontal, padding_vertical, padding_horizontal,
				padding_vertical);
		//加载音乐图标
		icon = new ImageView(context);
		icon.setImageResource(frames[0]);
		
		//音乐时间
		durationText = new TextView(context);
		durationText.setTextSize(appContext.getBaseInfos().TEXT_SIZE_NORMAL);
		durationText.setTextColor(0xffffffff);
		durationText.setIncludeFontPadding(false);
		durationText.setPadding(0, 0, 0, 0);
		
		this.addView(icon);
		this.addView(durationText);

		this.setOnClickListener(this);
	}
	
	//获取本地文件路径，有缓存则直接播放，否则先下载
	public void play() {
		// For a URL ending in voice_123.amr, the last '_' piece is 123.amr, so the cache path is
		// VOICE_CACHE_DIR/123.amr. A URL without '_' becomes the file name whole. A null url
		// throws here.
		String[] fileName = url.split("_");
		filePath = AppConstants.VOICE_CACHE_DIR + "/" + fileName[fileName.length - 1];
		File file = new File(filePath);

		// The player is created lazily because releasePlayer sets it back to null.
		if (appContext.topWidget == null)
			appContext.topWidget = new MusicPlayer();
		
		if (appContext.topWidget.isPlaying()) {
			appContext.topWidget.stop();
		}
		// Listeners are re-registered on every play, so callbacks from the shared player reach the
		// clip that started last.
		appContext.topWidget.setAudioPlayerListener(this);
		appContext.topWidget.setOnCompletionListener(this);
		appContext.topWidget.setOnErrorListener(this);

		// A cached file plays straight away. Otherwise the download task receives the callback and
		// nothing plays here.
		if (file.exists()) {
			startAnimation();
			startPlayback(filePath);
		} else {
			new AudioDownloadTask(filePath, null, callback).execute(url);
		}
	}
	
	//设置音乐窗口
	public void setVoicePlayInfos(int voiceId) {
		// If the global id already names this clip, the animation restarts; otherwise it stops. In
		// that case the global id is left untouched, because it does not match.
		this.voiceId = voiceId;
		if (AppConstants.playingMediaId == voiceId) 
			startAnimation();
		else 
			stopAnimation();
	}
	
	//设置消息
	public void setVoice(String url, String duration) {
		this.url = url;
		if (!TextUtils.isEmpty(duration)) {
			durationText.setVisibility(View.VISIBLE);
			// A duration of "12" shows as " 12s"; null or empty hides the label.
			durationText.setText(" " + duration + "s");
		} else {
			durationText.setVisibility(View.GONE);
		}
	}
	
	//设置下载回调
	private DownloadCallback callback = new VoiceDownloadCallback(this);
	//播放停止监听
	@Override
	public void onPlaybackStopped() {
		stopAnimation();
	}
	//播放重置监听
	@Override
	public void onPlaybackReset() {
		stopAnimation();
	}
	
	//播放音乐
	private void startPlayback(String data) {
		// prepare() is synchronous, so start() runs only once the file is ready. Any of the three
		// exceptions stops the animation and clears the global id.
		try {
			appContext.topWidget.reset();
			appContext.topWidget.setDataSource(data);
			appContext.topWidget.prepare();
			appContext.topWidget.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			stopAnimation();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			stopAnimation();
		} catch (IOException e) {
			e.printStackTrace();
			stopAnimation();
		}
	}
	
	//释放播放器
	public void releasePlayer() {
		// Nulling the field makes the next play() build a fresh player.
		if (appContext.topWidget != null) {
			appContext.topWidget.stop();
			appContext.topWidget.release();
			appContext.topWidget = null;
		}
	}
	
	//继承OnClickListener
	@Override
	public void onClick(View v) {
		// A stale id is dropped when nothing is playing, so tapping a finished clip starts it
		// again instead of releasing the player.
		if (appContext.topWidget == null || !appContext.topWidget.isPlaying()) {
			AppConstants.playingMediaId = -1;
		}
		// Example: with clip 7 playing, tapping clip 7 releases the player. Tapping clip 9 sets
		// the id to 9, and play() stops clip 7 and reuses the player.
		if (AppConstants.playingMediaId == voiceId) {
			releasePlayer();
		} else {
			AppConstants.playingMediaId = voiceId;
			play();
		}
	}
	
	//开始音乐帧动
	final void startAnimation() {
		playing = true;
		frameIndex = 0;
		// Any frame runnable still queued on the handler is removed before the runnable is run
		// again directly.
		handler.removeCallbacks(frameRunnable);
		frameRunnable.run();
	}
	
	//停止音乐帧动
	private void stopAnimation() {
		// The global id is cleared only if it still names this clip, so stopping an older clip
		// leaves a newer clip's id alone.
		playing = false;
		frameIndex = 0;
		if (voiceId == AppConstants.playingMediaId) {
			AppConstants.playingMediaId = -1;
		}
	}
	//播放完毕监听
	@Override
	public void onCompletion(MediaPlayer mp) {
		stopAnimation();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		logMessage("what == " + what + "extra -- " + extra);
		stopAnimation();
		// Returning false marks the error as not handled here.
		return false;
	}
	//打印log
	protected void logMessage(Object o) {
		// Each message is logged twice: once under this class's tag and once under the tag Wukong.
		Log.i(tag, tag + "   " + o);
		Log.i("Wukong", tag + "    " + o);
	}

}
