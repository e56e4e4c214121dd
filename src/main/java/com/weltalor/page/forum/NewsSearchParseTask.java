/*
 * Parses a news search response off the UI thread with the page's data manager. Unless the
 * activity is finishing, it appends a non-null result to newsList and passes the whole list to the
 * adapter.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;

import com.weltalor.bean.NewsInfo;

import java.util.List;

/**
 * 解析资讯搜索结果（在线程池中），追加到结果列表。
 */
public class NewsSearchParseTask extends AsyncTask<String, Void, List<NewsInfo>> {
	private final WkNewsSearchResultActivity page;

	public NewsSearchParseTask(WkNewsSearchResultActivity page) {
		this.page = page;
	}

	@Override
	protected List<NewsInfo> doInBackground(String... params) {
		return page.dataManager.parseNewsList(params[0]);
	}

	@Override
	protected void onPostExecute(List<NewsInfo> result) {
		// Skips every view update when the activity is finishing.
		if (page.isFinishing()) {
			return;
		}
		if (result != null) {
			page.newsList.addAll(result);
		}
		// Set even when the result is null, so the adapter shows the list accumulated so far.
		page.adapter.setNewsList(page.newsList);
	}
}
