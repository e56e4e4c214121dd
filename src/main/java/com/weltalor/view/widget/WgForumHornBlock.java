/*
 * Plays a forum post's voice recording through the shared MusicPlayer when the horn is tapped,
 * animating the horn and showing the recording's length in the time label. app.lastRefreshTime
 * holds the id of the post now playing, or -1 for none, so a block bound again to that post shows
 * the playing position instead of the full length. Each tap on the horn switches playState between
 * idle and playing, and stopPlayback puts back the full length and clears the shared id.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.ForumInfo;
import com.weltalor.global.App;

import wk.frame.app.AppConfig;
import wk.frame.app.ImageUtil;
import wk.frame.module.ui.AnnotateUtil;
import wk.frame.module.ui.BindView;
import wk.frame.util.StringUtils;
import wk.player.MusicPlayer;

/**
 * 播放小喇叭录音
 */
public class WgForumHornBlock extends RelativeLayout implements View.OnClickListener {

	@BindView(click = true, id = R.id.wg_forum_horn)
	WgHorn horn;
	@BindView(id = R.id.wg_forum_horn_index)
	TextView timeText;
	Context context;
	App app;
	ForumInfo forumInfo;
	
	int playState = STATE_IDLE; // 播放器的状态
	int speechSeconds = 0;
	
	private final int msgStop = 21, msgTick = 22;
	
	public static final int STATE_IDLE = 0, STATE_PLAYING = 1;
	Handler handler = new TickHandler(this);
	
	public WgForumHornBlock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public WgForumHornBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public WgForumHornBlock(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public void setForumInfo(ForumInfo forumInfo) {
		this.forumInfo = forumInfo;
		
		// For example, a player position of 83500 ms while this post plays gives 83 seconds, shown
		// as 1'23".
		if (app.lastRefreshTime == forumInfo.getId() && MusicPlayer.getInstance(context).getPlayer().isPlaying()) {
			speechSeconds = MusicPlayer.getInstance(context).getPlayer().getCurrentPosition() / 1000;
		} else if (StringUtils.isNotEmpty((CharSequence) forumInfo.getSpeechTime())) {
			speechSeconds = Integer.parseInt(forumInfo.getSpeechTime());
		} else {
			speechSeconds = 0;
		}
		// For example, 75 shows as 1'15" and 59 as 59". stopPlayback uses the same rule, so 60
		// shows as 1'0" there too.
		if (speechSeconds > 59) {
			timeText.setText(speechSeconds / 60 + "'" + speechSeconds % 60
					+ "\"");
		} else {
			timeText.setText(speechSeconds + "\"");
		}
	}
	
	public WgHorn getvHorn() {
		return horn;
	}
	
	private void init() {
		app = (App) context.getApplicationContext();
		LayoutInflater.from(context).inflate(R.layout.wg_forum_horn_block, this);
		// The layout is inflated before AnnotateUtil binds the fields, so the views with the
		// annotated ids already exist.
		AnnotateUtil.initBindWidget(this);
		handler.sendEmptyMessageDelayed(msgTick, 300);
	}

	private void startPlayback() {
		// Only addresses starting with / or http are played; anything else clears the shared id
		// and shows a toast.
		if (!forumInfo.getSpeechUrl().startsWith("/")
				&& !forumInfo.getSpeechUrl().startsWith("http")) {
			app.lastRefreshTime = -1L;
			ImageUtil.showToast(context, "录音文件有误");
			return;
		}
		
		// Whatever recording is already playing, from this block or another, is stopped before the
		// new one starts.
		MusicPlayer.getInstance(context).getPlayer().stop();
		playState = STATE_PLAYING;

		// For an address ending in /rec/a1.amr this yields /a1.amr and then /a1, so the local path
		// becomes recordDir followed by /a1.
		String fileName = forumInfo.getSpeechUrl().substring(
				forumInfo.getSpeechUrl().lastIndexOf("/"));
		fileName = fileName.substring(0, fileName.lastIndexOf("."));

		MusicPlayer.getInstance(context).play(0,
				forumInfo.getSpeechUrl(), AppConfig.recordDir + fileName, 0);
		MusicPlayer.getInstance(context).getPlayer().setListener(new PlaybackCompleteListener(this));
		
		horn.startHornAnim();
		speechSeconds = 0;
		timeText.setText(speechSeconds + "\"");
		// Storing this post's id lets setForumInfo recognise the post while it plays.
		app.lastRefreshTime = forumInfo.getId();
	}
	
	final void stopPlayback() {
		playState = STATE_IDLE;
		if (StringUtils.isNotEmpty((CharSequence) forumInfo.getSpeechTime())) {
			speechSeconds = Integer.parseInt(forumInfo.getSpeechTime());
		} else {
			speechSeconds = 0;
		}
		if (speechSeconds > 59) {
			timeText.setText(speechSeconds / 60 + "'" + speechSeconds % 60
					+ "\"");
		} else {
			timeText.setText(speechSeconds + "\"");
		}
		if (MusicPlayer.getInstance(context).getPlayer().isPlaying()) {
			MusicPlayer.getInstance(context).getPlayer().stop();
		}
		horn.stopHornAnim();
		app.lastRefreshTime = - 1;
	}

	@Override
	public void onClick(View v) {
		if (v == horn) {
			if (playState == STATE_IDLE) {
				startPlayback();
			} else if (playState == STATE_PLAYING) {
				stopPlayback();
			}
		}
	}
}
