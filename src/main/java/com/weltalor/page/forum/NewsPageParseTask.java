/*
 * Parses a news page response off the UI thread into news, ads and categories. On the UI thread,
 * if the fragment is still attached, it fills the ad bar from non-empty ads, builds the category
 * bar the first time categories arrive, appends the news and refreshes the adapter.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;
import android.view.View;

import com.weltalor.api.ApiParser;
import com.weltalor.bean.CateListInfo;
import com.weltalor.bean.NewsAdInfo;
import com.weltalor.bean.NewsInfo;
import com.weltalor.view.widget.ItemNewsCate;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析新闻页的结果（在线程池中）：新闻列表追加到页面，第一次拿到分类和广告时建立分类栏和广告栏。
 */
public class NewsPageParseTask extends AsyncTask<String, Void, Object[]> {
	private final WkNewsListPageFragment page;

	public NewsPageParseTask(WkNewsListPageFragment page) {
		this.page = page;
	}

	@Override
	protected Object[] doInBackground(String... params) {
		String json = params[0];
		List<NewsInfo> news = ApiParser.parseDataList(json, "newsList", NewsInfo.class);
		List<NewsAdInfo> ads = ApiParser.parseDataList(json, "adList", NewsAdInfo.class);
		List<CateListInfo> cates = ApiParser.parseDataList(json, "cateList", CateListInfo.class);
		// Results go back in a fixed order that onPostExecute casts by index: news, ads,
		// categories.
		return new Object[] { news, ads, cates };
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onPostExecute(Object[] result) {
		// Returns when the fragment has no activity, so views are not updated after it is
		// detached.
		if (page.getActivity() == null) {
			return;
		}
		List<NewsInfo> news = (List<NewsInfo>) result[0];
		List<NewsAdInfo> ads = (List<NewsAdInfo>) result[1];
		List<CateListInfo> cates = (List<CateListInfo>) result[2];
		// Non-empty ads replace the ad list, and the bar gets the image URL and description of
		// each ad at the same index.
		if (ads != null && !ads.isEmpty()) {
			page.adList = ads;
			String[] images = new String[ads.size()];
			String[] titles = new String[ads.size()];
			for (int i = 0; i < ads.size(); i++) {
				images[i] = ads.get(i).getRecommendUrl();
				titles[i] = ads.get(i).getDescribeMsg();
			}
			page.adsBar.setAds(images, titles);
			page.adsBar.setVisibility(View.VISIBLE);
		}
		// 分类只在第一次拿到时建立，之后切换分类不再重建
		if (cates != null && !cates.isEmpty() && (page.cateList == null || page.cateList.isEmpty())) {
			page.cateList = cates;
			List<View> views = new ArrayList<View>();
			// One ItemNewsCate is built per category in response order, so view i matches cateList
			// entry i.
			for (CateListInfo cate : cates) {
				ItemNewsCate item = new ItemNewsCate(page.context);
				item.setName(cate.getName());
				views.add(item);
			}
			page.cateViews = views;
			page.cateBar.setViews(views);
			page.cateBar.setVisibility(View.VISIBLE);
			// After the bar is built, page.currentCate is selected so the bar shows the current
			// category.
			page.selectCate(page.currentCate);
		}
		// Null news appends nothing, but the adapter still receives the accumulated list.
		if (news != null) {
			page.newsList.addAll(news);
		}
		page.adapter.setNewsList(page.newsList);
	}
}
