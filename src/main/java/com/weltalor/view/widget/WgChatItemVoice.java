/*
 * A chat list item that shows a voice message as an icon plus its duration and plays it through
 * the one player kept on AppContext. bindData reads the message, works out the local file path and
 * lays out the bubble through setData. It may also upload a local file or ask ChatMsgSender to
 * fetch a remote one. onClick either stops the current voice or claims the playing slot, then
 * plays the file or downloads it first. AppConstants.playingVoicePosition holds the list position
 * now playing, and it is released when playback completes, stops or cannot start.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.graphics.Color;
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
import com.weltalor.api.ResponseParser;
import com.weltalor.chat.ChatMsgSender;
import com.weltalor.bean.ImMsgInfos;
import com.weltalor.dao.ImMsgDao;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.task.AudioDownloadTask;
import com.weltalor.task.DownloadCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: WgChatItemVoice
 * @Description: 聊天语音条目
 */
public class WgChatItemVoice extends LinearLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnClickListener, MusicPlayer.AudioPlayerListener {
	private String TAG = "WgChatItemVoice";
	ImageView voiceIcon;
	int[] frameIcons;
	private TextView durationText;
	ImMsgInfos msgInfo;
	private ResponseParser uploadManager;
	ChatMsgSender messageSender;
	private int maxBubbleWidth = 0;
	String voicePath = "";
	/**
	 * hasLoaded is set once bindData has started an upload or fetch for the bound message, and
	 * cleared when a different message object is bound. Rebinding the same message therefore skips
	 * that work, unless its is_ok is -1.
	 */
	private boolean isFromMe, hasLoaded;
	private int durationSeconds;
	HttpHelper httpHelper;
	AppContext appContext;
	private int[] fromFrames = { R.drawable.chatfrom_voice_playing_f1, R.drawable.chatfrom_voice_playing_f2, R.drawable.chatfrom_voice_playing_f3 };
	private int[] toFrames = { R.drawable.chatto_voice_playing_f1, R.drawable.chatto_voice_playing_f2, R.drawable.chatto_voice_playing_f3 };
	boolean isPlaying;
	private List<File> pendingFiles = new ArrayList<File>();
	int frameIndex = 0;
	/**
	 * List position of this item, compared with the shared AppConstants.playingVoicePosition. A
	 * value of -1 there means nothing is playing.
	 */
	private int position = 0;
	Handler handler = new FrameHandler(this);
	Runnable animRunnable = new FrameAnimRunnable(this);
	private DownloadCallback downloadListener = new VoiceDownloadCallback(this);
	Context context;

	public WgChatItemVoice(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public WgChatItemVoice(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WgChatItemVoice(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Removes any pending frame callback before running the first frame directly. This keeps a
	 * callback queued by an earlier start from running alongside the new one.
	 */
	final void startPlayback() {
		isPlaying = true;
		frameIndex = 0;
		handler.removeCallbacks(animRunnable);
		animRunnable.run();
	}

	/**
	 * The player in appContext is shared by every voice item. Failures are printed, and the play
	 * state and the playing slot are then released.
	 */
	private void playFile(String filePath) {
		try {
			// reset runs first so the shared player is back in its idle state before
			// setDataSource, whatever the previous item left behind.
			appContext.topWidget.reset();
			appContext.topWidget.setDataSource(filePath);
			appContext.topWidget.prepare();
			appContext.topWidget.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			releasePlaySlot();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			releasePlaySlot();
		} catch (IOException e) {
			e.printStackTrace();
			releasePlaySlot();
		}
	}

	/**
	 * Clears only this item's own claim. If another position has already taken the slot, that
	 * claim is left alone.
	 */
	private void releasePlaySlot() {
		resetPlayState();
		if (AppConstants.playingVoicePosition == position) {
			AppConstants.playingVoicePosition = -1;
		}
	}

	private void resetPlayState() {
		isPlaying = false;
		frameIndex = 0;
	}

	/**
	 * maxBubbleWidth is 150 density-independent pixels converted to real pixels, for example 300
	 * at density 2. The icon and text views are created here but are only added by setData.
	 */
	private void initView() {
		setGravity(Gravity.CENTER_VERTICAL);
		appContext = (AppContext) context.getApplicationContext();
		maxBubbleWidth = (int) (150 * appContext.getBaseInfos().density);
		uploadManager = ResponseParser.getInstance(context);
		messageSender = ChatMsgSender.getInstance(context);
		setOrientation(LinearLayout.HORIZONTAL);
		voiceIcon = new ImageView(context);
		durationText = new TextView(context);
		durationText.setTextSize(appContext.getBaseInfos().TEXT_SIZE_BIG);
		durationText.setTextColor(R.color.chat_text_color);
		setOnClickListener(this);
	}

	public void bindData(ImMsgInfos data, HttpHelper httpHelper) {
		if (msgInfo != data) {
			hasLoaded = false;
		}
		msgInfo = data;
		this.httpHelper = httpHelper;
		isFromMe = msgInfo.getIn_out() == 0;
		ImMsgDao dao = ImMsgDao.getInstance(context);
		boolean isRead = msgInfo.getIn_out() == 0 ? false : true;
		boolean isOnline = false;
		if (!TextUtils.isEmpty(msgInfo.getChat_voice_url()) && msgInfo.getChat_voice_url().startsWith("http://")) {
			// normal network path
			isOnline = true;
			String[] urlSegs = msgInfo.getChat_voice_url().split("_");
			// Only the part after the last underscore names the local file. For example, a URL
			// ending in _abc.amr maps to VOICE_DIR/abc.amr.
			voicePath = voicePathFor(urlSegs[urlSegs.length - 1]);
		} else if (!TextUtils.isEmpty(msgInfo.getChat_voice_local())) {
			// normal local path
			voicePath = msgInfo.getChat_voice_local();
		}
		durationSeconds = msgInfo.getChat_voice_time();
		setData(isFromMe);
		/** upload a local voice file or fetch a remote one */
		if (isRead == true && hasLoaded == false || msgInfo.getIs_ok() == -1) {
			if (msgInfo.getIs_ok() != 1 && isOnline == false) {
				pendingFiles.clear();
				File file = new File(voicePath);
				// A missing or empty file is reported and the message is updated. The method then
				// returns before hasLoaded is set, so a later bind checks the file again.
				if (!file.exists() || file.length() <= 0) {
					ToastUtil.show(context, "该文件不存在");
					dao.updateMsg(msgInfo, true);
					return;
				}
				String path = appContext.getCurrentUser().getUserId() + "_" + file.getName();
				pendingFiles.clear();
				pendingFiles.add(file);
				uploadManager.uploadFiles(pendingFiles, null, new VoiceUploadCallback(this));
			} else if (msgInfo.getIs_ok() != 1 && isOnline == true) {
				messageSender.loadVoice(msgInfo.getChat_with_user(), msgInfo, this.httpHelper);
			}
			hasLoaded = true;
		}
	}
	/**
	 * Resolves the segment inside VOICE_DIR and accepts it only when its canonical path stays
	 * under that directory. A segment such as ../x fails the check, and so does any IOException.
	 * In that case only the last name part is kept, with every .. removed.
	 */
	private static String voicePathFor(String segment) {
		File dir = new File(AppConstants.VOICE_DIR);
		try {
			String base = dir.getCanonicalPath();
			String target = new File(dir, segment).getCanonicalPath();
			if (target.startsWith(base + File.separator)) {
				return AppConstants.VOICE_DIR + "/" + segment;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return AppConstants.VOICE_DIR + "/" + new File(segment).getName().replace("..", "");
	}

    /**
     * Writes each message twice, under this class's tag and under a second shared tag.
     */
    protected void logMessage(Object message) {
        Log.i(TAG, TAG + "   " + message);
        Log.i("Wukong", TAG + "    " + message);
    }
	@Override
	public void onPlaybackStopped() {
		releasePlaySlot();
	}

	@Override
	public void onPlaybackReset() {
		resetPlayState();
	}

	@Override
	public void onClick(View v) {
		appContext.sendExtraBroadcast(AppConstants.ACTION_VOICE_CLICK, null);
		if (appContext.topWidget == null) {
			appContext.topWidget = new MusicPlayer();
		}
		if (AppConstants.playingVoicePosition == position) {
			if (appContext.topWidget.isPlaying()) {
				appContext.topWidget.stop();
			}
			AppConstants.playingVoicePosition = -1;
		} else {
			AppConstants.playingVoicePosition = position;
			File voiceFile = new File(voicePath);
			appContext.topWidget.setAudioPlayerListener(this);
			appContext.topWidget.setOnCompletionListener(this);
			appContext.topWidget.setOnErrorListener(this);

			// A file of 500 bytes or less counts as unusable and is downloaded to voicePath first.
			// Playback is not started in this branch.
			if (voiceFile.exists() == false || voiceFile.length() <= 500) {
				logMessage("语音播放失败");
				new AudioDownloadTask(voicePath, null, downloadListener).execute(new String[] { msgInfo.getChat_voice_url() });
			} else {
				startPlayback();
				playFile(voicePath);
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		releasePlaySlot();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		logMessage("what == " + what + "extra -- " + extra);
		return false;
	}

	/**
	 * The padding widens the bubble by 5 pixels per second of audio, capped at maxBubbleWidth. A
	 * 12-second voice gets 60 pixels, and at density 2 the cap of 300 is reached at 60 seconds.
	 * The padding side, the child order and the frame set all depend on isOutMessage.
	 */
	public void setData(boolean isOutMessage) {
		isFromMe = isOutMessage;
		removeAllViews();
		int bubbleWidth = durationSeconds * 5;
		if (bubbleWidth > maxBubbleWidth) {
			bubbleWidth = maxBubbleWidth;
		}
		if (isOutMessage) {
			durationText.setTextColor(Color.BLACK);
			voiceIcon.setBackgroundResource(R.drawable.chatfrom_voice_playing);
			addView(voiceIcon);
			addView(durationText);
			durationText.setText("  " + durationSeconds + "\"");

			setPadding(0, 0, bubbleWidth, 0);
			frameIcons = fromFrames;
		} else {
			durationText.setTextColor(Color.WHITE);
			voiceIcon.setBackgroundResource(R.drawable.chatto_voice_playing);
			addView(durationText);
			addView(voiceIcon);
			durationText.setText(durationSeconds + "\"  ");
			setPadding(bubbleWidth, 0, 0, 0);
			frameIcons = toFrames;
		}
	}

	/**
	 * A view given a position that is not the playing one drops its play state. A reused item
	 * therefore does not keep the playing flag of the row it showed before.
	 */
	public void setPosition(int position) {
		this.position = position;
		if (AppConstants.playingVoicePosition != position) {
			resetPlayState();
		}
	}
}
