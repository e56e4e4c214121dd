/*
 * Parses a video-library response off the main thread, merges it into PageVideoCouldList's
 * videoList and gives the adapter the whole list.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;

import com.weltalor.api.ApiParser;
import com.weltalor.bean.VideoInfos;

import java.util.List;

/**
 * 解析视频库列表（在后台）：第一页（500）替换列表，之后追加。
 */
public class VideoListLoadTask extends AsyncTask<String, Void, List<VideoInfos>> {
	private final PageVideoCouldList page;

	public VideoListLoadTask(PageVideoCouldList page) {
		this.page = page;
	}

	@Override
	protected List<VideoInfos> doInBackground(String... params) {
		return ApiParser.parseDataList(params[0], null, VideoInfos.class);
	}

	@Override
	protected void onPostExecute(List<VideoInfos> result) {
		// requestCode 500 replaces the list, and any other code appends. A null result keeps the
		// existing items but still refreshes the adapter.
		if (page.requestCode == 500) {
			page.videoList.clear();
		}
		if (result != null) {
			page.videoList.addAll(result);
		}
		page.adapter.setVideoInfos(page.videoList);
	}
}
