/*
 * Compresses the cover into a fixed cache file on a worker thread, then uploads it on the main
 * thread. On success it puts the upload into the notice's cover list and calls uploadPhotos. With
 * no cover it goes straight to uploadPhotos. A failed upload stops the chain, calls
 * postSecondaryMessage and shows a toast.
 */
package com.weltalor.page.noticeBoard;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.weltalor.bean.Img;
import com.weltalor.global.ToastUtil;
import com.weltalor.network.callback.UploadCallback;
import com.weltalor.page.imgprocess.ImageCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * First upload of the sign-up notice form: a picked cover (the picture in the face slot) is compressed off the
 * main thread and uploaded as the notice's cover; then the photos follow.
 */
class NoticeSubmitTask extends AsyncTask<Void, Void, File> {
	final NbCreate2Activity outer;

	NoticeSubmitTask(NbCreate2Activity outer) {
		this.outer = outer;
	}

	@Override
	protected File doInBackground(Void... params) {
		String path = outer.nbInfos.getFaceImg().getLocalFilePath();
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		File dest = new File(outer.getCacheDir(), "nb_cover.jpg");
		// The file:/ prefix is stripped so the compressor gets a plain path. The same cache file
		// is overwritten each run.
		ImageCompressor.compress(path.replace("file:/", ""), dest.getAbsolutePath());
		return dest;
	}

	@Override
	protected void onPostExecute(File cover) {
		if (cover == null) {
			outer.uploadPhotos();
			return;
		}
		List<File> files = new ArrayList<File>();
		files.add(cover);
		outer.dataCache.uploadFiles(files, true, null, new UploadCallback() {
			@Override
			protected void onComplete(String json) {
				super.onComplete(json);
				List<Img> uploaded = outer.dataCache.parseUploadedImgs(json);
				// A reply that parses to no images is handled as a failure.
				if (uploaded == null || uploaded.isEmpty()) {
					onFailure(json, 0, null);
					return;
				}
				// Clearing first leaves only the newly uploaded cover.
				outer.nbInfos.getCoverImg().clear();
				outer.nbInfos.getCoverImg().addAll(uploaded);
				outer.uploadPhotos();
			}

			@Override
			protected void onFailure(String json, int status, String url) {
				super.onFailure(json, status, url);
				outer.postSecondaryMessage();
				ToastUtil.show(outer, "封面上传失败，请重试");
			}
		});
	}
}
