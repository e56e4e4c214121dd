package com.weltalor.VideoPlayer;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 refreshes the play time and the seek bar from the video position and comes back
 * every second until onDestroy removes it.
 */
class ControlsHandler extends Handler {

	final VideoPlayerActivity activity;

	ControlsHandler(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0) {
			int duration = activity.videoView.getDuration();
			int position = activity.videoView.getCurrentPosition();
			if (position > 0 && duration > 0) {
				activity.playTimeView.setText(VideoPlayerActivity.formatTimeOf(activity, position));
				activity.seekBar.setProgress(position * 100 / duration);
				// Near the end the time and the bar go back to the start.
				if (position > duration - 100) {
					activity.playTimeView.setText("00:00");
					activity.seekBar.setProgress(0);
				}
				activity.seekBar.setSecondaryProgress(activity.videoView.getBufferPercentage());
			} else {
				activity.playTimeView.setText("00:00");
				activity.seekBar.setProgress(0);
			}
			sendEmptyMessageDelayed(0, 1000L);
		}
	}
}
