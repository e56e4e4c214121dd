/*
 * Starts the prepared player and seeks to the requested position if it is positive, unless the
 * owning downloader was stopped meanwhile; only then is the preparing flag cleared.
 */
package wk.player;

import android.media.MediaPlayer;

class DownloadPreparedListener implements MediaPlayer.OnPreparedListener {
	final StreamDownloader	task;

	DownloadPreparedListener(StreamDownloader streamDownloader) {
		task = streamDownloader;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (task.state != StreamDownloader.STATE_STOPPED) {
			task.player.start();
			if (task.seekPosition > 0) {
				task.player.seekTo(task.seekPosition);
			}
			task.player.setPreparing(false);
		}
	}
}
