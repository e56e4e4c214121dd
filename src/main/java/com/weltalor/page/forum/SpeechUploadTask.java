/*
 * Reads the recording's duration in the background. Then, on the main thread, it checks that the
 * page is alive and on the matching tab, uploads the file through dataCache, and on success passes
 * the joined URL and the duration to onSendSpeech. speechFile is set in doInBackground and read in
 * onPostExecute, so each instance handles one path.
 */
package com.weltalor.page.forum;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.weltalor.global.ToastUtil;
import com.weltalor.network.callback.UploadCallback;

import java.io.File;
import java.io.IOException;

/**
 * 录好的语音回复（301 带回录音文件的路径，附带所回复帖子的类型：0 校园圈、5 嘻游圈）：后台读出录音时长，
 * 再上传录音，传完后作为语音回复发给当前帖子。上传前已切到另一类帖子的标签时不再发出。
 */
public class SpeechUploadTask extends AsyncTask<String, Void, String> {
	private final ForumMainActivity page;
	private final int pushType;
	private File speechFile;

	public SpeechUploadTask(ForumMainActivity page, int pushType) {
		this.page = page;
		this.pushType = pushType;
	}

	/** 录音的秒数（至少 1 秒）；文件不存在或读不出时为 null */
	@Override
	protected String doInBackground(String... params) {
		// params[0] is the path of the recording.
		speechFile = new File(params[0]);
		if (!speechFile.exists()) {
			return null;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(speechFile.getAbsolutePath());
			String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// Milliseconds are turned into whole seconds, rounded down, with a minimum of 1. For
			// example, 2500 gives "2" and 400 gives "1".
			return millis == null ? null : String.valueOf(Math.max(1, Long.parseLong(millis) / 1000));
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				// Sits in finally, so the retriever is released on every path. The IOException it
				// declares is only logged.
				retriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPostExecute(final String duration) {
		if (page.isFinishing()) {
			return;
		}
		// Both null and an empty string mean no duration could be read.
		if (TextUtils.isEmpty(duration)) {
			ToastUtil.show(page, "录音文件不存在");
			return;
		}
		// 标签 0 是校园圈（类型 0 的帖子），标签 1 是嘻游圈（类型 5），与 ForumMainActivity 找帖子时一致
		if (page.tabs.getCurrentTabId() != (pushType == 5 ? 1 : 0)) {
			return;
		}
		page.dataCache.uploadFile(speechFile, null, new UploadCallback() {

			@Override
			protected void onComplete(String json) {
				super.onComplete(json);
				// The URL is built from the upload response. An empty result goes down the same
				// path as a failed upload.
				String url = page.dataCache.joinUrls(json);
				if (TextUtils.isEmpty(url)) {
					onFailure(json, -1, null);
					return;
				}
				page.onSendSpeech(url, duration);
			}

			@Override
			protected void onFailure(String json, int status, String url) {
				ToastUtil.show(page, "语音上传失败，请重试");
			}
		});
	}
}
