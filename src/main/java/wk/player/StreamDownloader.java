/*
 * Plays one track either straight from a local path or, for an http url, by downloading to
 * localPath on its own thread while the player streams that url. state is shared between that
 * thread and stop. Playback is prepared once more than 10*1024 = 10240 bytes are written, which
 * with a 1024-byte buffer needs at least eleven reads.
 */
package wk.player;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import wk.frame.app.AppEventListener;
import wk.frame.util.FileUtils;

public class StreamDownloader implements Runnable
{
	private String          url;
	private String localPath;
	CallbackMediaPlayer player;
	int                     seekPosition;
	/**
	 * 0 until a download starts, then 1, 2 or 3; volatile because stop writes it from another
	 * thread than run.
	 */
	volatile int state = 0;
	/**
	 * Reset by playFrom, so the download loop begins preparation at most once per call.
	 */
	private boolean playbackStarted;
	private AppEventListener callback;
	private long musicId;

	public static final int	STATE_DOWNLOADING	= 1;
	public static final int	STATE_COMPLETE	= 2;
	public static final int STATE_STOPPED = 3;

	public StreamDownloader(long musicId,String urlPath,String localPath, CallbackMediaPlayer mediaPlayer)
	{
		this.url = urlPath;
		this.player = mediaPlayer;
		this.localPath = localPath;
		this.musicId = musicId;
	}

	public void setCallback(AppEventListener listener)
	{
		this.callback = listener;
	}

	private void startPlayback() {
		// Urls of any other form leave the player untouched.
		if (url.startsWith("/") || url.startsWith("http")) {
			playbackStarted = true;
			player.setOnPreparedListener(new DownloadPreparedListener(this));
			try {
				player.setPreparing(true);
				// Any exception from here on clears the preparing flag and leaves playback
				// unstarted.
				player.reset();
				// For a download this is the remote url, not localPath, so the player reads the
				// stream itself.
				player.setDataSource(url);
				player.prepareAsync();
			}
			catch (IllegalArgumentException e) {
				player.setPreparing(false);
				e.printStackTrace();
			}
			catch (IllegalStateException e) {
				player.setPreparing(false);
				e.printStackTrace();
			}
			catch (IOException e) {
				player.setPreparing(false);
				e.printStackTrace();
			}
		}
	}

	public void playFrom(int seconds) {
		seekPosition = seconds;
		playbackStarted = false;
		// A local path plays at once, an http url starts the download thread that begins playback
		// later, and any other url does nothing.
		if (url.startsWith("/")) {
			startPlayback();
		}
		else if (url.startsWith("http")) {
			new Thread(this).start();
		}
	}

	public void stop() {
		// Only an active download (state 1) is undone: the player is reset and the partial file
		// deleted. A finished file stays.
		if (this.state == 1) {
			player.reset();
			FileUtils.deleteFile(this.localPath);
		}
		this.state = STATE_STOPPED;
	}

	@Override
	public void run() {
		URL mUrl;
		
		File tmp = new File(localPath);
		RandomAccessFile fos = null;
		HttpURLConnection con = null;
		InputStream is = null;
		try {
			this.state = STATE_DOWNLOADING;
			mUrl = new URL(this.url);
			fos = new RandomAccessFile(tmp, "rw");
			con = (HttpURLConnection) mUrl.openConnection();
			is = con.getInputStream();
			// The file is sized to the reported content length, when known, before any bytes arrive.
			fos.setLength(Math.max(con.getContentLength(), 0));
			fos.seek(0);
			byte[] buffer = new byte[1024];
			int filesize = 0;
			while (true) {
				int length = is.read(buffer);
				// At end of stream, the final event carries state 2 and the total byte count.
				if (length == -1) {
					is.close();
					fos.close();
					this.state = STATE_COMPLETE;
					if(this.callback != null)
					{
						// Each event carries {musicId, bytes written so far, state, localPath,
						// url}. One is sent per chunk, and one more on completion, stop or failure.
						Object[] objects = {musicId,filesize,this.state,localPath,url};
						this.callback.onEvent(state, objects);
					}
					break;
				}
				// A stop is noticed only after the next read returns; stop itself deletes the
				// file.
				if (state == STATE_STOPPED) {
					con.disconnect();
					is.close();
					fos.close();
					if(this.callback != null)
					{
						Object[] objects = {musicId,filesize,this.state,localPath,url};
						this.callback.onEvent(state, objects);
					}
					break;
				}
				fos.write(buffer, 0, length);
				filesize += length;
				if(this.callback != null)
				{
					Object[] objects = {musicId,filesize,this.state,localPath,url};
					this.callback.onEvent(state, objects);
				}
				// start playing once enough data has been buffered
				if (filesize > 10*1024 && !playbackStarted) {
					startPlayback();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// A failed download ends like a stop: the partial file is deleted and one more event sent.
			if (state == STATE_DOWNLOADING) {
				this.state = STATE_STOPPED;
				FileUtils.deleteFile(this.localPath);
				if(this.callback != null)
				{
					Object[] objects = {musicId,0,this.state,localPath,url};
					this.callback.onEvent(state, objects);
				}
			}
		}
		finally {
			// Covers exits through an exception before the explicit closes.
			closeQuietly(is);
			closeQuietly(fos);
			if (con != null) {
				con.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
