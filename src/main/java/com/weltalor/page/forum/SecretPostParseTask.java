/*
 * Parses one page of secret posts off the main thread, then on the main thread merges it into
 * PageSecret's forumList and passes the whole list to the adapter. The page has to set loadType
 * before the task runs, and the task clears the page's loading flag when it finishes.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;

import com.weltalor.api.ApiParser;
import com.weltalor.bean.ForumInfos;

import java.util.List;

/**
 * 解析悄悄话帖子列表（在线程池中）：刷新（500）时替换列表，加载更多（600）时追加；一页不满表示没有更多。
 */
public class SecretPostParseTask extends AsyncTask<String, Void, List<ForumInfos>> {
	/** 每页的帖子数 */
	private static final int PAGE_SIZE = 20;
	private final PageSecret page;

	public SecretPostParseTask(PageSecret page) {
		this.page = page;
	}

	@Override
	protected List<ForumInfos> doInBackground(String... params) {
		// The response JSON is the only parameter, and the list is read from its "forumList" key.
		return ApiParser.parseDataList(params[0], "forumList", ForumInfos.class);
	}

	@Override
	protected void onPostExecute(List<ForumInfos> result) {
		page.loading = false;
		if (page.loadType == 500) {
			page.forumList.clear();
		}
		if (result != null) {
			page.forumList.addAll(result);
		}
		// A null result or a short page marks the end. For example, 12 posts out of a page size of
		// 20 sets noMore, and exactly 20 leaves it false.
		page.noMore = result == null || result.size() < PAGE_SIZE;
		page.adapter.setForumInfos(page.forumList);
	}
}
