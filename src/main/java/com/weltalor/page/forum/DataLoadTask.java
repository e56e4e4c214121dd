/*
 * Loads the saved post-list cache for the page's forum type, community ids and current user on a
 * background thread. Back on the UI thread, a cached string is handed to CacheLoadTask; with no
 * cache the page requests its list from the server.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;

import com.weltalor.bean.DataCacheInfo;
import com.weltalor.dao.DataCacheInfoDAO;

/**
 * 读取当前列表类型、学校和用户保存的帖子缓存；有缓存时解析显示，没有时向服务器请求第一页。
 */
public class DataLoadTask extends AsyncTask<Void, Void, String> {
	private final PageSchool page;

	public DataLoadTask(PageSchool page) {
		this.page = page;
	}

	@Override
	protected String doInBackground(Void... params) {
		DataCacheInfo cache = DataCacheInfoDAO.getInstance(page.getContext()).findByTypeCommunityUser(page.forumType,
				page.appContext.getCommunityIds(), page.appContext.getCurrentUser().getUserId());
		return cache == null ? null : cache.getCache();
	}

	@Override
	protected void onPostExecute(String cached) {
		// Both branches set pageNumber to 1 before loading, so a cache hit and a network request
		// each start from the first page.
		if (cached != null) {
			page.pageNumber = 1;
			new CacheLoadTask(page).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cached);
		} else {
			page.pageNumber = 1;
			page.requestForumList();
		}
	}
}
