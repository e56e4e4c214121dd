/*
 * Parses a page of the personal page's post list in the background, reading the array under
 * "forumList". On the main thread the result is merged, with 500 replacing the list and other
 * codes appending. The loading and end-of-data flags that ScrollListener reads are then updated.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;

import com.weltalor.api.ApiParser;
import com.weltalor.bean.ForumInfos;

import java.util.List;

/**
 * 解析个人主页的帖子列表（在后台）：第一页（500）替换列表，之后追加；一页不满表示没有更多。
 */
public class ParseResultTask extends AsyncTask<String, Void, List<ForumInfos>> {
	/** 每页的帖子数 */
	private static final int PAGE_SIZE = 20;
	private final PagePersonalMainPage page;

	public ParseResultTask(PagePersonalMainPage page) {
		this.page = page;
	}

	@Override
	protected List<ForumInfos> doInBackground(String... params) {
		// data holds the page under "forumList"
		return ApiParser.parseDataList(params[0], "forumList", ForumInfos.class);
	}

	@Override
	protected void onPostExecute(List<ForumInfos> result) {
		// Cleared first, so ScrollListener may start the next load once this result is applied.
		page.isLoading = false;
		if (page.requestCode == 500) {
			page.forumList.clear();
		}
		if (result != null) {
			page.forumList.addAll(result);
		}
		// For example, 20 posts means more may follow, while 13 posts or a null result sets
		// noMoreData, which stops further loadMore calls.
		page.noMoreData = result == null || result.size() < PAGE_SIZE;
		page.postAdapter.setForumInfos(page.forumList);
	}
}
