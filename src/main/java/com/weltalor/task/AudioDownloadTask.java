/*
 * Downloads one audio file over HTTP on a background thread. The data is streamed into savePath
 * plus ".temp" and renamed to savePath only after the stream ends. Percent progress goes to the
 * optional bar, and the optional callback receives savePath with success or failure.
 */
package com.weltalor.task;

import android.os.AsyncTask;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把语音文件下载到 savePath：execute 的第一个参数为文件地址。先写临时文件，完整后再改名，
 * 结束后由 callback 告知结果；progressBar 不为空时显示下载进度。
 */
public class AudioDownloadTask extends AsyncTask<String, Integer, Boolean> {

	private final String savePath;
	private final ProgressBar progressBar;
	private final DownloadCallback callback;

	public AudioDownloadTask(String savePath, ProgressBar progressBar, DownloadCallback callback) {
		this.savePath = savePath;
		this.progressBar = progressBar;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		// Missing URL or save path fails at once, without touching the disk.
		if (urls == null || urls.length == 0 || urls[0] == null || savePath == null) {
			return false;
		}
		File target = new File(savePath);
		File dir = target.getParentFile();
		// Creates missing parent folders so the temp file can be opened.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		File temp = new File(savePath + ".temp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			// Connecting times out after 15 seconds, and a stalled read fails after 30 seconds.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any response other than 200 counts as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// The content length is -1 when the server gives none, and then no progress is
			// published.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[4096];
				int read;
				int done = 0;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					if (total > 0) {
						// Integer percent of bytes so far. For example, 2048 of 8192 bytes gives
						// 25.
						publishProgress(done * 100 / total);
					}
				}
			} finally {
				// Both streams are closed even when a read or write throws.
				out.close();
				in.close();
			}
			// An older file at savePath is removed first, so the rename has a free target.
			if (target.exists()) {
				target.delete();
			}
			// The task's result is the rename's result.
			return temp.renameTo(target);
		} catch (IOException e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			// The temp file is removed on every way out. After a successful rename it no longer
			// exists.
			if (temp.exists()) {
				temp.delete();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Runs on the main thread with the values from publishProgress.
		if (progressBar != null && values.length > 0) {
			progressBar.setProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (callback == null) {
			return;
		}
		// A null result counts as failure.
		if (ok != null && ok) {
			callback.onDownloadSuccess(savePath);
		} else {
			callback.onDownloadFailed(savePath);
		}
	}
}
