package com.weltalor.view.widget.ImgsViewer;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.weltalor.bean.Img;
import com.weltalor.bean.ImgInfos;

import java.io.File;

/**
 * Loads one page of the viewer: picks the picture's address off the main thread (a local file
 * that still exists, else the GIF, else the original), then shows the page's progress and hands
 * the address to the image loader. The page's photo view carries the position as its tag, which
 * ImageLoadCallback reads.
 */
class ImgLoadTask extends AsyncTask<String, Void, String> {

	private final ImgsViewerActivity activity;
	private final int position;

	ImgLoadTask(ImgsViewerActivity.ImgPagerAdapter adapter, int position) {
		this.activity = adapter.activity();
		this.position = position;
	}

	@Override
	protected String doInBackground(String... params) {
		if (activity.imgs != null) {
			Img img = activity.imgs.get(position);
			String local = img.getLocalFilePath();
			if (!TextUtils.isEmpty(local) && new File(local).exists()) {
				return "file://" + local;
			}
			return TextUtils.isEmpty(img.getGifUrl()) ? img.getUrlOrg() : img.getGifUrl();
		}
		ImgInfos info = activity.imgInfos.get(position);
		return TextUtils.isEmpty(info.getGifUrl()) ? info.getUrl_org() : info.getGifUrl();
	}

	@Override
	protected void onPostExecute(String url) {
		if (position >= activity.itemViews.size()) {
			return;
		}
		ImgsViewerActivity.ImgItemView itemView = activity.itemViews.get(position);
		itemView.setProgressVisible(true);
		PhotoView photoView = itemView.getPhotoView();
		photoView.setTag(position);
		activity.imageLoader.displayImage(url, photoView, activity.displayOptions, activity.loadCallback);
	}
}
