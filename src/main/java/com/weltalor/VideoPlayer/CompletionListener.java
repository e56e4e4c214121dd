package com.weltalor.VideoPlayer;

import android.media.MediaPlayer;

import com.weltalor.R;

/**
 * At the end of the video the play button shows "play" again and the time and bar go back to 0.
 */
class CompletionListener implements MediaPlayer.OnCompletionListener {

	final VideoPlayerActivity activity;

	CompletionListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.playButton.setImageResource(R.drawable.video_btn_down);
		activity.playTimeView.setText("00:00");
		activity.seekBar.setProgress(0);
	}
}
