/*
 * Parses a post-list reply off the main thread and shows it on the school page; the reply may come
 * from the network or from the saved cache. A first-page reply replaces the page's list and is
 * saved as the cache for this forum type, community ids and user. A later page is appended, and
 * the last post's id becomes the cursor for the next page.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.weltalor.api.ApiParser;
import com.weltalor.bean.DataCacheInfo;
import com.weltalor.bean.ForumInfos;
import com.weltalor.dao.DataCacheInfoDAO;

import java.util.List;

/**
 * 解析帖子列表的返回数据（网络结果或保存的缓存）：第一页替换列表并保存为缓存，后面的页追加。
 */
public class CacheLoadTask extends AsyncTask<String, Void, List<ForumInfos>> {
	private final PageSchool page;
	/** 请求码 600 是后面的页；其余（500 与启动时的缓存）是第一页。在请求返回时定下，不随之后的翻页改变 */
	private final boolean firstPage;

	public CacheLoadTask(PageSchool page) {
		this.page = page;
		this.firstPage = page.requestCode != 600;
	}

	@Override
	protected List<ForumInfos> doInBackground(String... params) {
		String json = params[0];
		// A blank string, or text not starting with a JSON object, yields null and leaves the list
		// untouched.
		if (TextUtils.isEmpty(json) || !json.trim().startsWith("{")) {
			return null;
		}
		List<ForumInfos> list = ApiParser.parseDataList(json, "forumList", ForumInfos.class);
		// Only a parsed first page is stored, so the cache holds the start of the list rather than
		// a later page.
		if (list != null && firstPage) {
			DataCacheInfo cache = new DataCacheInfo();
			cache.setType(page.forumType);
			cache.setCommId(page.appContext.getCommunityIds());
			cache.setBelongUserId(page.appContext.getCurrentUser().getUserId());
			cache.setCache(json);
			cache.setDate(System.currentTimeMillis());
			DataCacheInfoDAO.getInstance(page.getContext()).save(cache, page.appContext.getCommunityIds());
		}
		return list;
	}

	@Override
	protected void onPostExecute(List<ForumInfos> list) {
		// Both load flags are cleared even when parsing fails, so another pull can start.
		page.loadingMore = false;
		page.refreshing = false;
		if (list == null) {
			page.checkEmpty();
			return;
		}
		if (firstPage) {
			page.forumList.clear();
		}
		page.forumList.addAll(list);
		if (!page.forumList.isEmpty()) {
			// For example, after posts 42, 40 and 37 the cursor becomes "37".
			page.pageCursor = String.valueOf(page.forumList.get(page.forumList.size() - 1).getId());
		}
		page.adapter.setForumInfos(page.forumList);
		page.checkEmpty();
	}
}
