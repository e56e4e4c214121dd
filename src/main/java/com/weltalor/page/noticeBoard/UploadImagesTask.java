/*
 * Compresses the notice form's queued local image paths into the app cache on a worker thread,
 * uploads them, and on the main thread merges the uploads into the form's photos before the create
 * request is sent. With nothing queued the request goes at once; a failed or unparseable upload
 * shows a toast instead.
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
 * Second upload of the notice form: the picked photos (the queued local paths) are compressed off the main
 * thread and uploaded; photos already on the server stay. Then the notice is sent.
 */
class UploadImagesTask extends AsyncTask<Void, Void, List<File>> {
	final NbCreateActivity outer;

	UploadImagesTask(NbCreateActivity outer) {
		this.outer = outer;
	}

	@Override
	protected List<File> doInBackground(Void... params) {
		List<File> files = new ArrayList<File>();
		for (int i = 0; i < outer.imagePaths.size(); i++) {
			String path = outer.imagePaths.get(i);
			if (TextUtils.isEmpty(path)) {
				continue;
			}
			// File names follow the queue index, not the file count, so paths [a, "", c] give
			// nb_photo_0 and nb_photo_2.
			File dest = new File(outer.getCacheDir(), "nb_photo_" + i + ".jpg");
			ImageCompressor.compress(path.replace("file:/", ""), dest.getAbsolutePath());
			files.add(dest);
		}
		outer.imagePaths.clear();
		return files;
	}

	@Override
	protected void onPostExecute(List<File> files) {
		if (files.isEmpty()) {
			outer.requestCreate();
			return;
		}
		outer.dataCache.uploadFiles(files, true, null, new UploadCallback() {
			@Override
			protected void onComplete(String json) {
				super.onComplete(json);
				List<Img> uploaded = outer.dataCache.parseUploadedImgs(json);
				// Only a null parse counts as failure; an empty list still sends the request with
				// the server-side photos alone.
				if (uploaded == null) {
					onFailure(json, 0, null);
					return;
				}
				List<Img> photos = new ArrayList<Img>();
				// Photos without a local path are already on the server and stay first; the new
				// uploads follow them.
				for (Img img : outer.nbInfos.getPhotosImg()) {
					if (TextUtils.isEmpty(img.getLocalFilePath())) {
						photos.add(img);
					}
				}
				photos.addAll(uploaded);
				outer.nbInfos.setPhotosImg(photos);
				outer.requestCreate();
			}

			@Override
			protected void onFailure(String json, int status, String url) {
				super.onFailure(json, status, url);
				outer.postSecondaryMessage();
				ToastUtil.show(outer, "图片上传失败，请重试");
			}
		});
	}
}
