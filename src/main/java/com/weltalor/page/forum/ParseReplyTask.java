/*
 * Parses a post's reply list on a background thread, then merges it on the main thread. Request
 * code 500 replaces the list and any other code appends to it. The adapter is then refreshed with
 * the post's cart type, and the page's listener is told the post has loaded.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;

import com.weltalor.api.ApiParser;
import com.weltalor.bean.ReplyInfos;

import java.util.List;

/**
 * 解析帖子的回复列表（在后台）：第一页（500）替换列表，之后的页追加；完成后通知帖子已加载。
 */
public class ParseReplyTask extends AsyncTask<String, Void, List<ReplyInfos>> {
	private final PagePostDetailsList page;

	public ParseReplyTask(PagePostDetailsList page) {
		this.page = page;
	}

	@Override
	protected List<ReplyInfos> doInBackground(String... params) {
		return ApiParser.parseDataList(params[0], null, ReplyInfos.class);
	}

	@Override
	protected void onPostExecute(List<ReplyInfos> result) {
		// Parsed replies are dropped while the post itself is not loaded, because the adapter call
		// needs the post's cart type.
		if (page.forumInfos == null) {
			return;
		}
		if (page.requestCode == 500) {
			page.replyList.clear();
		}
		// A null parse result leaves the list unchanged, or empty after a 500 clear, but the
		// adapter and listener are still notified.
		if (result != null) {
			page.replyList.addAll(result);
		}
		page.postAdapter.setReplies(page.replyList, page.forumInfos.getCartType());
		if (page.listener != null) {
			page.listener.onForumLoaded(page.forumInfos);
		}
	}
}
