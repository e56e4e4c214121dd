/*
 * Uploads a post's GIF in two stages. doInBackground checks that the stored GIF file exists and is
 * not empty, then onPostExecute uploads it without compression. The callback stores the returned
 * images on the post and continues with the voice upload when a speech path is set, or sends the
 * post otherwise. Each failure clears isSending and shows a toast.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltalor.bean.Img;
import com.weltalor.global.ToastUtil;
import com.weltalor.network.callback.UploadCallback;

import java.io.File;
import java.util.List;

/**
 * 上传动画帖子的 GIF 原文件（不压缩），完成后作为帖子图片，再上传语音或直接发帖。
 */
public class GifUpload extends AsyncTask<Void, Void, File> {
	private final CreateForumPostActivity page;

	public GifUpload(CreateForumPostActivity page) {
		this.page = page;
	}

	@Override
	protected File doInBackground(Void... params) {
		String path = page.postInfo.getGifLocalPath();
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		File gif = new File(path.replace("file:/", ""));
		// A missing or zero-length file gives null, which onPostExecute treats as failure.
		return gif.exists() && gif.length() > 0 ? gif : null;
	}

	@Override
	protected void onPostExecute(File gif) {
		if (gif == null) {
			page.isSending = false;
			page.postSecondaryMessage();
			ToastUtil.show(page, "动画文件不存在");
			return;
		}
		// The raw File is passed straight to uploadFile; unlike ImgUpload, nothing is compressed.
		page.dataCache.uploadFile(gif, null, new GifUploadCallback(page));
	}

	/**
	 * Static nested class that reaches the activity only through its own page field.
	 */
	private static class GifUploadCallback extends UploadCallback {
		private final CreateForumPostActivity page;

		GifUploadCallback(CreateForumPostActivity page) {
			this.page = page;
		}

		@Override
		protected void onComplete(String json) {
			super.onComplete(json);
			List<Img> uploaded = page.dataCache.parseUploadedImgs(json);
			if (uploaded == null || uploaded.isEmpty()) {
				// A response with no parsable images is handled as a failure with status -1.
				onFailure(json, -1, null);
				return;
			}
			// Sets both the Img list and its Gson JSON string, so the post carries the uploaded
			// images as objects and in serialized form.
			page.postInfo.setImgs(uploaded);
			page.postInfo.setImgsStr(new Gson().toJson(uploaded));
			if (!TextUtils.isEmpty(page.postInfo.getSpeechLocalPath())) {
				page.uploadVoice();
			} else {
				page.sendPost();
			}
		}

		@Override
		protected void onFailure(String json, int status, String url) {
			// Clearing isSending ends this send attempt.
			page.isSending = false;
			page.postSecondaryMessage();
			ToastUtil.show(page, "动画上传失败，请重试");
		}
	}
}
