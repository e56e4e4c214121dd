package com.weltalor.VideoPlayer;

import android.widget.SeekBar;

/**
 * Dragging the bar seeks to the same share of the duration. The controls stay shown while the
 * bar is held and hide five seconds after it is let go.
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final VideoPlayerActivity activity;

	SeekBarListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			int position = progress * activity.videoView.getDuration() / 100;
			activity.videoView.seekTo(position);
			activity.playTimeView.setText(VideoPlayerActivity.formatTimeOf(activity, position));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		activity.controlsHandler.removeCallbacks(activity.hideControlsRunnable);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.controlsHandler.postDelayed(activity.hideControlsRunnable, 5000L);
	}
}
