package com.weltalor.view.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weltalor.R;
import com.weltalor.global.AppConstants;

/**
 * Moves the progress bar of WgPostMusicBlock once a second while the shared player plays this post's
 * music; when it no longer does, the bar goes back to 0 and the play icon returns.
 */
class MusicHandler extends Handler {
	private final WgPostMusicBlock view;

	MusicHandler(WgPostMusicBlock view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		removeMessages(0);
		MusicPlayer player = view.appContext.bottomWidget;
		if (player != null && view.forumInfos != null && player.isPlaying()
				&& AppConstants.playingMediaId == view.forumInfos.getMusicId()) {
			int duration = player.getDuration();
			int position = player.getCurrentPosition();
			view.playIcon.setBackgroundResource(R.drawable.stop);
			view.playProgress.setStart(position / 1000);
			view.playProgress.setPbPosition(duration > 0 ? position * 100 / duration : 0);
			sendEmptyMessageDelayed(0, 1000);
		} else {
			view.playIcon.setBackgroundResource(R.drawable.play);
			view.playProgress.setPbPosition(0);
		}
	}
}
