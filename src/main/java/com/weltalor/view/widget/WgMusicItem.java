/*
 * Shows one track as a list row with cover, name, singer and a progress bar, and plays it through
 * the single player kept in appContext.bottomWidget. AppConstants.playingMusicId holds the id of
 * the track that owns that player, with -1 for none. Each row compares its own musicInfos id with
 * it to choose between starting and stopping. Starting makes this row the listener for every
 * player callback, then resets the player and prepares it asynchronously. setImageLoader and
 * setOptionsFace must be called before setmInfos, which binds the data and brings the progress bar
 * back in line for reused rows.
 */
package com.weltalor.view.widget;

import com.weltalor.utils.LoadImgUtils;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.bean.MusicInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;

import java.io.IOException;

public class WgMusicItem extends RelativeLayout implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener,
		MusicPlayer.AudioPlayerListener {
	AppContext appContext;
	private FrameLayout faceBlock;
	private ImageView faceImage;
	private TextView info0Text;
	private TextView info1Text;
	ImageView playButton;
	WgPlayProgressBar progressBar;
	MusicInfos musicInfos;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * Set from the track's URL in onClick just before PlayClickTask runs.
	 */
	Uri musicUri;

	private String logTag = "WgMusicItem";

	Handler handler = new UpdateHandler(this);
	Context context;

	public WgMusicItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public WgMusicItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WgMusicItem(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Toggles this row's track: it stops the track if this row owns the shared player, and
	 * otherwise takes the player over for streamUri.
	 */
	final void playMusic(Uri streamUri) {
		// Clears a stale owner id. If the player is missing or idle, nothing is really playing, so
		// a tap on the row that played last starts it again instead of taking the stop branch.
		if (appContext.bottomWidget == null || !appContext.bottomWidget.isPlaying()) {
			AppConstants.playingMusicId = -1;
			progressBar.setPbPosition(0);
		}

		if (AppConstants.playingMusicId == musicInfos.getId()) {
			stopPlaying();
		} else {
			appContext.sendExtraBroadcast(AppConstants.ACTION_MUSIC_PLAY,musicInfos.getFaceImg());
			playButton.setBackgroundResource(R.drawable.stop);
			AppConstants.playingMusicId = musicInfos.getId();
			if (appContext.bottomWidget == null) {
				appContext.bottomWidget = new MusicPlayer();
			}
			// Listeners are set again on each start, so callbacks go to the row that started
			// playback most recently.
			appContext.bottomWidget.setAudioPlayerListener(this);
			appContext.bottomWidget.setOnCompletionListener(this);
			appContext.bottomWidget.setOnErrorListener(this);
			appContext.bottomWidget.setOnPreparedListener(this);

			if (appContext.bottomWidget.isPlaying()) {
				appContext.bottomWidget.stop();
			}

			// Playback starts in onPrepared once prepareAsync finishes. Failures here are printed
			// and the player is stopped.
			try {
				appContext.bottomWidget.reset();
				appContext.bottomWidget.setDataSource(context, streamUri);
				appContext.bottomWidget.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				stopPlaying();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				stopPlaying();
			} catch (IOException e) {
				e.printStackTrace();
				stopPlaying();
			}
		}

	}

	private void initView() {
		appContext = (AppContext) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_music, this);
		// 5 dp of padding on each side, converted to pixels and truncated by the int cast; for
		// example, density 1.5 gives 7 px.
		setPadding(
				(int) (5 * appContext.getBaseInfos().density),
				(int) (5 * appContext.getBaseInfos().density),
				(int) (5 * appContext.getBaseInfos().density),
				(int) (5 * appContext.getBaseInfos().density));
		faceImage = (ImageView) findViewById(R.id.post_item_func_face);
		playButton = (ImageView) findViewById(R.id.post_item_func_play);
		faceBlock = (FrameLayout) findViewById(R.id.post_item_func_face_block);
		faceBlock.setOnClickListener(this);
		info0Text = (TextView) findViewById(R.id.post_item_func_info0);
		info1Text = (TextView) findViewById(R.id.post_item_func_info1);
		progressBar = (WgPlayProgressBar) findViewById(R.id.post_item_func_progress_bar);
	}

	/**
	 * Affects every row because the player is shared: it is stopped, released and set to null, so
	 * the next playMusic creates a new MusicPlayer.
	 */
	public void stopPlaying() {
		appContext.sendExtraBroadcast(AppConstants.ACTION_MUSIC_STOP, null);
		if (appContext.bottomWidget != null) {
			appContext.bottomWidget.stop();
			appContext.bottomWidget.release();
			appContext.bottomWidget = null;
		}
		progressBar.setPbPosition(0);
		AppConstants.playingMusicId = -1;
		playButton.setBackgroundResource(R.drawable.play);
	}

	@Override
	public void onPlaybackReset() {

	}

	@Override
	public void onPlaybackStopped() {

	}

	@Override
	public void onClick(View v) {
		if (v == faceBlock) {
			// A tap on the owning row stops playback. Any other row reacts only when its URL is
			// not empty, so rows without a URL ignore taps.
			if (AppConstants.playingMusicId != musicInfos.getId()) {
				if (!TextUtils.isEmpty(musicInfos.getMusicUrl())) {
					musicUri = Uri.parse((musicInfos.getMusicUrl()));
					new PlayClickTask(this).run();
				}
			} else {
				stopPlaying();
			}
		}
	}

	/**
	 * Unlike stopPlaying, this keeps the player object and leaves the progress bar where it is; it
	 * only clears ownership and restores the play icon.
	 */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		appContext.sendExtraBroadcast(AppConstants.ACTION_MUSIC_STOP, null);
		AppConstants.playingMusicId = -1;
		playButton.setBackgroundResource(R.drawable.play);
	}

	/**
	 * Returning false marks the error as unhandled, so under MediaPlayer's listener contract
	 * onCompletion follows and resets the icon and playingMusicId.
	 */
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		appContext.bottomWidget.start();
		// This is the same message that setmInfos sends when a rebound row's track is still
		// playing.
		handler.sendMessage(new Message());
	}
	
	
	
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setOptionsFace(DisplayImageOptions displayOptions) {
		this.displayOptions = displayOptions;
	}




	public void setmInfos(MusicInfos musicInfos) {
		this.musicInfos = musicInfos;
		info0Text.setSingleLine(true);
		info1Text.setSingleLine(true);

		progressBar.setVisibility(View.VISIBLE);
		faceBlock.setVisibility(View.VISIBLE);
		info0Text.setVisibility(View.VISIBLE);
		info1Text.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		imageLoader.displayImage(LoadImgUtils.getImgUrl(musicInfos.getFaceImg().getUrlOrg(), appContext.getBaseInfos().SQUARE_IMG_SIZE, 0),faceImage, displayOptions,null);
		info0Text.setText(musicInfos.getMusicName());
		info1Text.setText(musicInfos.getSingerName());
		progressBar.setEnd(musicInfos.getMusicDuration());

		// Rows are reused, so progress resumes only while the shared player is playing this row's
		// track id. Every other case sets the bar to zero so it does not show an earlier track's
		// position.
		if (appContext.bottomWidget != null&& appContext.bottomWidget.isPlaying()&& AppConstants.playingMusicId == musicInfos.getId()) {
			handler.sendMessage(new Message());
		} else {
			progressBar.setPbPosition(0);
		}
	}
}
