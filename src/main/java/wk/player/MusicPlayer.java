/*
 * Serves as a process-wide player front end. play chooses between a local file and the remote url,
 * replaces any running StreamDownloader with one bound to the shared CallbackMediaPlayer, and
 * passes it the app event listener. pause stops the downloader and pauses playback.
 */
package wk.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import wk.frame.app.AppEventListener;
import wk.frame.app.WkApplication;

public class MusicPlayer {
	private Context          context;
	/**
	 * Created lazily by getInstance, which keeps the application context instead of the caller's.
	 */
	private static MusicPlayer instance;
	private String tag    = "LogicMusicPlayer";
	public CallbackMediaPlayer player;
	private StreamDownloader    downloader;
	private String currentUrl = "";
	private AppEventListener listener;

	public void setUniversal(AppEventListener listener)
	{
		this.listener = listener;
	}

	protected void log(Object o) {
		if (WkApplication.debug) {
			Log.i(tag, tag + "   " + o);
			Log.i(WkApplication.logTag, tag + "    " + o);
		}
	}

	public static MusicPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new MusicPlayer(context);
		}
		return instance;
	}

	protected MusicPlayer(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setPlayer(CallbackMediaPlayer wkMediaPlayer) {
		this.player = wkMediaPlayer;
	}

	public CallbackMediaPlayer getPlayer() {
		if (player == null) {
			player = new CallbackMediaPlayer();
			player.reset();
		}
		return player;
	}

	/**
	 * Returns 1 when a new downloader starts, and 0 when url is empty or the same url is already
	 * playing and only a seek is done.
	 */
	public int play(long musicId, String url, String localPath, int lastDuration) {
		int result = 0;
		if (!TextUtils.isEmpty(url)) {
			// same url already playing: just seek
			if (this.currentUrl.equals(url) && player.isPlaying()) {
				player.seekTo(lastDuration);
			}
			else {
				this.currentUrl = url;
				if (player == null) {
					getPlayer();
				}
				if (downloader != null) {
					// If the old downloader is still downloading, stopping it resets the player
					// and deletes its partial file.
					downloader.stop();
					downloader = null;
				}
				File localFile = new File(localPath);
				// play from the local file if it exists
				if (localFile.exists()) {
					// With the local path as source, StreamDownloader plays directly when that
					// path begins with a slash.
					downloader = new StreamDownloader(musicId,localPath, localPath, player);
				}
				else {
					// otherwise stream from the url
				    downloader = new StreamDownloader(musicId,url, localPath, player);
				}
				downloader.setCallback(listener);
				downloader.playFrom(lastDuration);
				result = 1;
			}
		}
		return result;
	}

	public void pause() {
		if (downloader != null) {
			downloader.stop();
			downloader = null;
		}
		player.pause();
	}
}
