/*
 * Picks the same address as the page loader, GIF before original, finds a file for it and copies
 * that file under a time-based name into AppConstants.APP_DIR. A toast reports each outcome: not
 * yet downloaded, saved path, or failure.
 */
package com.weltalor.view.widget.ImgsViewer;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.weltalor.bean.Img;
import com.weltalor.bean.ImgInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.utils.FileUtils;
import com.weltalor.view.popup.DlgOkCancel;

import java.io.File;
import java.io.IOException;

/**
 * "保存当前照片到手机？" confirmed: the shown picture's file, from the image loader's disk cache
 * (or the local file it came from), is copied into the app folder and the gallery is told.
 */
class SavePhotoListener implements DlgOkCancel.OnAcceptListener {

	private final ImgsViewerActivity activity;

	SavePhotoListener(ImgsViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAccept(int requestCode, int resultCode, Object payload) {
		String url;
		File source;
		if (activity.imgs != null) {
			Img img = activity.imgs.get(activity.currentIndex);
			url = TextUtils.isEmpty(img.getGifUrl()) ? img.getUrlOrg() : img.getGifUrl();
			String local = img.getLocalFilePath();
			// Only Img entries carry a local path; an existing local file wins over the disk cache
			// entry for the chosen address.
			source = !TextUtils.isEmpty(local) && new File(local).exists() ? new File(local)
					: activity.imageLoader.getDiskCache().get(url);
		} else {
			ImgInfos info = activity.imgInfos.get(activity.currentIndex);
			url = TextUtils.isEmpty(info.getGifUrl()) ? info.getUrl_org() : info.getGifUrl();
			source = activity.imageLoader.getDiskCache().get(url);
		}
		// With no file found, nothing is copied and no folder is made.
		if (source == null || !source.exists()) {
			ToastUtil.show(activity, "图片还没有下载完成");
			return;
		}
		// Case-sensitive check: an address ending in "gif" saves as .gif, any other or a null
		// address as .jpg.
		String suffix = url != null && url.endsWith("gif") ? ".gif" : ".jpg";
		FileUtils.createPath(AppConstants.APP_DIR);
		File target = new File(AppConstants.APP_DIR, System.currentTimeMillis() + suffix);
		try {
			FileUtils.copyFile(source, target);
			// The media scan broadcast lets the gallery list the new file.
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
			ToastUtil.show(activity, "已保存到 " + target.getAbsolutePath());
		} catch (IOException e) {
			ToastUtil.show(activity, "保存失败");
		}
	}
}
