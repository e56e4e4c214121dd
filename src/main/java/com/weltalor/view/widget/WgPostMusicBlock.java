/*
 * Shows a music post as a cover, title, singer and progress bar, and plays its track through the
 * single player kept on the application as bottomWidget. setmInfos picks a failed, loading or
 * ready layout from the post's music status and URL. It also re-syncs the progress bar when the
 * shared player is already playing this post's track. A cover tap either stops the current track
 * or runs MusicPlayRunnable for a new one. playMusic saves the post, broadcasts ACTION_MUSIC_PLAY
 * and prepares the player asynchronously, and onPrepared starts it. AppConstants.playingMediaId
 * holds the playing track's id for every block, and stopMusic releases the player and resets that
 * id to -1.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.api.RequestManager;
import com.weltalor.bean.ForumInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.view.emoji.EmojiconTextView;

import java.io.IOException;

/**
 * 帖子栏目组件 音乐
 */
public class WgPostMusicBlock extends RelativeLayout implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, View.OnClickListener,
		MusicPlayer.AudioPlayerListener {
	Context context;
	AppContext appContext;
	ForumInfos forumInfos;

	private FrameLayout faceBlock;
	private ImageView faceImage;
	ImageView playIcon;

	private EmojiconTextView titleText;
	private EmojiconTextView singerText;

	private ProgressBar refreshProgress;
	private ImageButton refreshButton;

	WgPlayProgressBar playProgress;

	private ImageLoader imageLoader;
	private DisplayImageOptions faceOptions;
	private DisplayImageOptions options;
	private HttpHelper httpHelper;
	private OnMusicBlockRefreshListener listener;
	/**
	 * Fetched in initView, and fetched again by saveForumInfos if it is still null.
	 */
	private RequestManager store;

	private String tag = WgPostMusicBlock.class.getSimpleName();

	/**
	 * Receives an empty Message when playback starts and when a bind finds this post's track
	 * already playing.
	 */
	Handler handler = new MusicHandler(this);
	/**
	 * Set from the post's music URL on a cover tap, just before MusicPlayRunnable is run.
	 */
	Uri musicUri;

	public WgPostMusicBlock(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public WgPostMusicBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WgPostMusicBlock(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	private void initView() {
		store = RequestManager.getInstance(context);
		appContext = (AppContext) context.getApplicationContext();
		LayoutInflater.from(context).inflate(R.layout.item_music_block, this);
		faceImage = (ImageView) findViewById(R.id.post_item_func_face);
		playIcon = (ImageView) findViewById(R.id.post_item_func_play);
		faceBlock = (FrameLayout) findViewById(R.id.post_item_func_face_block);
		faceBlock.setOnClickListener(this);

		titleText = (EmojiconTextView) findViewById(R.id.post_item_func_info0);
		singerText = (EmojiconTextView) findViewById(R.id.post_item_func_info1);

		refreshButton = (ImageButton) findViewById(R.id.post_item_func_refresh);
		refreshButton.setOnClickListener(this);
		refreshProgress = (ProgressBar) findViewById(R.id.post_item_func_refreshing);
		playProgress = (WgPlayProgressBar) findViewById(R.id.post_item_func_progress_bar);

		setOnClickListener(this);
	}

	public void setOnWgPostFuncBlockListener(OnMusicBlockRefreshListener listener) {
		this.listener = listener;
	}

	public void setmHttpHelper(HttpHelper httpHelper) {
		this.httpHelper = httpHelper;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setOptions(DisplayImageOptions options) {
		this.options = options;
	}

	public void setOptionsFace(DisplayImageOptions options) {
		this.faceOptions = options;
	}

	private void saveForumInfos() {
		if (store == null)
			store = RequestManager.getInstance(context);
		// Saved under the post id turned into a string.
		store.saveData(forumInfos.getId() + "", forumInfos, httpHelper);
	}

	public void stopMusic() {
		// The stop broadcast goes out even when no player exists. Releasing and nulling
		// bottomWidget makes the next playMusic create a fresh player.
		appContext.sendExtraBroadcast(AppConstants.ACTION_MUSIC_STOP,
				null);
		if (appContext.bottomWidget != null) {
			appContext.bottomWidget.stop();
			appContext.bottomWidget.release();
			appContext.bottomWidget = null;
		}
		// The bar, the global id and the play icon are reset unconditionally, so this can be
		// called when nothing is playing.
		playProgress.setPbPosition(0);
		AppConstants.playingMediaId = -1;
		playIcon.setBackgroundResource(R.drawable.play);
	}

	public void setmInfos(ForumInfos infos) {
		forumInfos = infos;
		// For a post whose getIsMusic() is not 1, only the play icon is touched and everything
		// else keeps its previous state.
		playIcon.setVisibility(View.VISIBLE);
		if (forumInfos.getIsMusic() == 1) {
			titleText.setSingleLine(true);
			singerText.setSingleLine(true);
			playProgress.setVisibility(View.VISIBLE);
			// Status 2 shows only the refresh button. Otherwise, an empty music URL shows the
			// spinner, and a present URL shows the track.
			if (forumInfos.getMusicInfosStatus() == 2) {
				refreshProgress.setVisibility(View.GONE);
				// 显示刷新按钮
				refreshButton.setVisibility(View.VISIBLE);
				faceImage.setImageBitmap(null);
				titleText.setVisibility(View.INVISIBLE);
				singerText.setVisibility(View.INVISIBLE);
				playProgress.setVisibility(View.INVISIBLE);
			} else if (TextUtils.isEmpty(forumInfos.getMusicUrl())) {
				// 加载中
				refreshProgress.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.GONE);
				faceImage.setImageBitmap(null);
				titleText.setVisibility(View.INVISIBLE);
				singerText.setVisibility(View.INVISIBLE);
				playProgress.setVisibility(View.INVISIBLE);
			} else {
				refreshButton.setVisibility(View.GONE);
				refreshProgress.setVisibility(View.GONE);
				titleText.setVisibility(View.VISIBLE);
				singerText.setVisibility(View.VISIBLE);
				playProgress.setVisibility(View.VISIBLE);
				// The cover loads with faceOptions, so setImageLoader and setOptionsFace must be
				// called before a ready post is bound.
				imageLoader.displayImage(LoadImgUtils.getImgUrl(forumInfos.getMusicInfos()
						.getFaceImg().getUrlOrg(), appContext.getBaseInfos().SQUARE_IMG_SIZE, 0), faceImage,
								faceOptions, null);
				titleText.setText(forumInfos.getMusicName());
				singerText.setText(forumInfos.getSingerName());
				// The post's duration becomes the bar's end value.
				playProgress.setEnd(forumInfos.getMusicDuration());
			}
			// If this block is bound to the track the shared player is already playing, the
			// handler is messaged. Otherwise the bar is reset to 0.
			if (appContext.bottomWidget != null&& appContext.bottomWidget.isPlaying()
					&& AppConstants.playingMediaId == forumInfos
							.getMusicId()) {
				handler.sendMessage(new Message());
			} else {
				playProgress.setPbPosition(0);
			}
		} 
	}

	@Override
	public void onClick(View v) {
		if (v == faceBlock) {
			if (forumInfos.getIsMusic() == 1) {
				// Tapping the playing track stops it. Tapping any other track with a non-empty URL
				// parses the URL and runs the play runnable directly on this thread. An empty URL
				// does nothing.
				if (AppConstants.playingMediaId != forumInfos.getMusicId()) {
					if (!TextUtils.isEmpty(forumInfos.getMusicUrl())) {
						musicUri = Uri.parse(forumInfos.getMusicUrl());
						new MusicPlayRunnable(this).run();
					}
				} else {
					stopMusic();
				}
			}
		} else if (v == refreshButton) {
			// The spinner replaces the button, and the listener receives this view's id and the
			// post.
			refreshButton.setVisibility(View.GONE);
			refreshProgress.setVisibility(View.VISIBLE);
			if (listener != null)
				listener.onRefresh(this.getId(), forumInfos);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		appContext.sendExtraBroadcast(AppConstants.ACTION_MUSIC_STOP,
				null);
		// The global id is cleared only if it still names this post's track, so another track's id
		// is left alone.
		if (AppConstants.playingMediaId == forumInfos.getMusicId())
			AppConstants.playingMediaId = -1;
		playIcon.setBackgroundResource(R.drawable.play);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false marks the error as not handled here.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Starts the player that playMusic prepared through prepareAsync, then messages the
		// handler.
		appContext.bottomWidget.start();
		handler.sendMessage(new Message());
	}

	@Override
	public void onPlaybackStopped() {

	}

	@Override
	public void onPlaybackReset() {

	}

	final void playMusic(Uri url) {
		saveForumInfos();
		// A stale id is dropped when nothing is playing, so the toggle below starts a finished
		// track rather than stopping it.
		if (appContext.bottomWidget == null || !appContext.bottomWidget.isPlaying()) {
			AppConstants.playingMediaId = -1;
			playProgress.setPbPosition(0);
		}
		// Example: with track 5 playing, playMusic on track 5 stops it. On track 8, the icon
		// becomes stop, the id becomes 8 and the player is reused.
		if (AppConstants.playingMediaId == forumInfos.getMusicId()) {
			stopMusic();
		} else {
			appContext.sendExtraBroadcast(AppConstants.ACTION_MUSIC_PLAY,
					forumInfos.getMusicInfos().getFaceImg());
			playIcon.setBackgroundResource(R.drawable.stop);
			AppConstants.playingMediaId = forumInfos.getMusicId();
			if (appContext.bottomWidget == null)
				appContext.bottomWidget = new MusicPlayer();
			// Each play reattaches all four listeners, so callbacks reach the block that started
			// the track.
			appContext.bottomWidget.setAudioPlayerListener(this);
			appContext.bottomWidget.setOnCompletionListener(this);
			appContext.bottomWidget.setOnErrorListener(this);
			appContext.bottomWidget.setOnPreparedListener(this);
			// A running track is stopped before reset switches the player to the new URL.
			if (appContext.bottomWidget.isPlaying()) {
				appContext.bottomWidget.stop();
			}
			try {
				// reset, setDataSource and prepareAsync must run in this order. Errors are
				// printed and the music is stopped.
				appContext.bottomWidget.reset();
				appContext.bottomWidget.setDataSource(context, url);
				appContext.bottomWidget.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				stopMusic();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				stopMusic();
			} catch (IOException e) {
				e.printStackTrace();
				stopMusic();
			}
		}
	}

	public interface OnMusicBlockRefreshListener {
		/**
		 * position receives this block's view id when called from onClick.
		 */
		void onRefresh(int position, ForumInfos infos);
	}

}
