/*
 * Parses a news list response off the UI thread into news, ads and categories. On the UI thread it
 * clears loading and, if the fragment is still attached, keeps non-empty categories, fills the ad
 * bar from non-empty ads, sets noMore, appends the news and refreshes the adapter.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;
import android.view.View;

import com.weltalor.api.ApiParser;
import com.weltalor.bean.CateListInfo;
import com.weltalor.bean.NewsAdInfo;
import com.weltalor.bean.NewsInfo;

import java.util.List;

/**
 * 解析新闻列表的结果（在线程池中）：新闻追加到列表；一页不足时标记没有更多；有广告时更新广告栏。
 */
public class NewsListParseTask extends AsyncTask<String, Void, Object[]> {
	/** 每页的新闻条数 */
	private static final int PAGE_SIZE = 20;
	private final WkNewsListFragment page;

	public NewsListParseTask(WkNewsListFragment page) {
		this.page = page;
	}

	@Override
	protected Object[] doInBackground(String... params) {
		String json = params[0];
		// The same JSON string is parsed three times under different keys, and the three lists go
		// back in a fixed array order: news, ads, categories.
		List<NewsInfo> news = ApiParser.parseDataList(json, "newsList", NewsInfo.class);
		List<NewsAdInfo> ads = ApiParser.parseDataList(json, "adList", NewsAdInfo.class);
		List<CateListInfo> cates = ApiParser.parseDataList(json, "cateList", CateListInfo.class);
		return new Object[] { news, ads, cates };
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onPostExecute(Object[] result) {
		// loading is cleared before the attachment check, so a later request is not blocked after
		// the fragment has lost its activity.
		page.loading = false;
		if (page.getActivity() == null) {
			return;
		}
		List<NewsInfo> news = (List<NewsInfo>) result[0];
		List<NewsAdInfo> ads = (List<NewsAdInfo>) result[1];
		List<CateListInfo> cates = (List<CateListInfo>) result[2];
		// Empty or missing categories and ads leave the current values as they are.
		if (cates != null && !cates.isEmpty()) {
			page.cateList = cates;
		}
		if (ads != null && !ads.isEmpty()) {
			page.adList = ads;
			// Parallel arrays: index i holds the image URL and description of ad i.
			String[] images = new String[ads.size()];
			String[] titles = new String[ads.size()];
			for (int i = 0; i < ads.size(); i++) {
				images[i] = ads.get(i).getRecommendUrl();
				titles[i] = ads.get(i).getDescribeMsg();
			}
			page.adsBar.setAds(images, titles);
			page.adsBar.setVisibility(View.VISIBLE);
		}
		// A null result or fewer than 20 items marks the end; 13 items sets noMore, while exactly
		// 20 keeps paging.
		page.noMore = news == null || news.size() < PAGE_SIZE;
		if (news != null) {
			page.newsList.addAll(news);
		}
		// The adapter always receives the whole accumulated list, even when no news was added.
		page.adapter.setNewsList(page.newsList);
	}
}
