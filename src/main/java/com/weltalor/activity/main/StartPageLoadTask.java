/*
 * Runs in the background and replaces the stored start pages with those parsed from the JSON
 * string in params[0]. It then starts downloads for any of their images that are not yet in the
 * image directory.
 */
package com.weltalor.activity.main;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.weltalor.bean.StartPageInfo;
import com.weltalor.dao.StartPageInfoDAO;
import com.weltalor.global.App;

import java.io.File;
import java.util.List;

import wk.frame.app.AppConfig;
import wk.frame.module.download.DownloadManager;
import wk.frame.util.UrlUtils;

class StartPageLoadTask extends AsyncTask<String, Void, Void> {

	final MainActivity activity;
	
	StartPageLoadTask(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Void doInBackground(String... params) {
		// The store is cleaned before parsing, so if parsing throws, the store is left cleaned.
		StartPageInfoDAO.getInstance(activity.context).clean();
		List<StartPageInfo> startPages = activity.jsonHelper.fromJson(params[0], new StartPageTypeToken(this));
		StartPageInfoDAO.getInstance(activity.context).insert(0, startPages);
		for (int i = 0; i < startPages.size(); i++) {
			if (!TextUtils.isEmpty(startPages.get(i).getImgUrl())) {
				String[] urls = startPages.get(i).getImgUrl().split("/");
				// The file name is the last path segment of the URL, so a/b/c.jpg gives c.jpg; an
				// existing file with that name skips the download.
				String fileName = urls[urls.length - 1];
				File image = new File(AppConfig.imageDir + fileName);
				if (!image.exists()) {
					// The zoomed link is sized to the screen width and height, but the file is
					// saved under the original URL's last segment.
					String link = UrlUtils.buildZoomedUrl(startPages.get(i).getImgUrl(),
							0, App.getScreen().getWidth(), App.getScreen().getWidth(), App.getScreen().getHeight());
					DownloadManager.getInstance(activity.context).download(link, AppConfig.imageDir, fileName);
				}
			}
		}
		return null;
	}

}
