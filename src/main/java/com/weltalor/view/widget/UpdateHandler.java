package com.weltalor.view.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weltalor.R;
import com.weltalor.global.AppConstants;

/**
 * Moves a WgMusicItem's progress bar once a second while the shared player plays the row's
 * entry; when it no longer does, the bar goes back to 0 and the play button returns.
 */
class UpdateHandler extends Handler {
	private final WgMusicItem view;

	UpdateHandler(WgMusicItem view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		removeMessages(0);
		MusicPlayer player = view.appContext.bottomWidget;
		if (player != null && view.musicInfos != null && player.isPlaying()
				&& AppConstants.playingMusicId == view.musicInfos.getId()) {
			int duration = player.getDuration();
			int position = player.getCurrentPosition();
			view.playButton.setBackgroundResource(R.drawable.stop);
			view.progressBar.setStart(position / 1000);
			view.progressBar.setPbPosition(duration > 0 ? position * 100 / duration : 0);
			sendEmptyMessageDelayed(0, 1000);
		} else {
			view.playButton.setBackgroundResource(R.drawable.play);
			view.progressBar.setPbPosition(0);
		}
	}
}
