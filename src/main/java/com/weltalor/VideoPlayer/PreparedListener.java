package com.weltalor.VideoPlayer;

import android.media.MediaPlayer;

import com.weltalor.R;

/**
 * Once the video is ready: sizes the view to the video, starts playing, shows the total time,
 * starts the progress updates and hides the controls five seconds later.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {

	final VideoPlayerActivity activity;

	PreparedListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		activity.videoView.setVideoWidth(mp.getVideoWidth());
		activity.videoView.setVideoHeight(mp.getVideoHeight());
		activity.videoView.start();
		activity.playButton.setImageResource(R.drawable.video_btn_on);
		activity.totalTimeView.setText(VideoPlayerActivity.formatTimeOf(activity, activity.videoView.getDuration()));
		activity.controlsHandler.removeCallbacks(activity.hideControlsRunnable);
		activity.controlsHandler.postDelayed(activity.hideControlsRunnable, 5000L);
		activity.controlsHandler.removeMessages(0);
		activity.controlsHandler.sendEmptyMessage(0);
	}
}
