package com.weltalor.view.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import wk.frame.module.download.DownloadListener;
import wk.frame.module.download.DownloadProgress;
import wk.frame.util.UrlUtils;

/**
 * Hears the shared downloads for a WgFrameImgBgMsg. When the file named after this message's
 * image has arrived, it becomes the message's thumbnail and is drawn at the thumbnail's size.
 */
class ThumbnailLoadListener implements DownloadListener {
	private final WgFrameImgBgMsg view;

	ThumbnailLoadListener(WgFrameImgBgMsg view) {
		this.view = view;
	}

	@Override
	public void onProgress(DownloadProgress progress) {
	}

	@Override
	public void onSuccess(DownloadProgress progress) {
		if (view.chatImgInfo == null || progress.getFile() == null) {
			return;
		}
		File file = progress.getFile();
		if (!file.getName().equals(UrlUtils.getFileName(view.chatImgInfo.getImgUrl()))) {
			return;
		}
		view.chatImgInfo.setThumbnailLocalPath(file.getAbsolutePath());
		Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bm != null) {
			view.setBitmapWithSize(bm, view.chatImgInfo.getThumbnailWidth(), view.chatImgInfo.getThumbnailHeight());
		}
	}

	@Override
	public void onError(DownloadProgress progress, int errorNo) {
	}
}
