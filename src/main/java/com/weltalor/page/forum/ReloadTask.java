/*
 * doInBackground only returns the page's current post. The real work runs on the main thread in
 * onPostExecute, which requests the post's music and promotion info again when the post has them.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;

import com.weltalor.bean.ForumInfos;

/**
 * 下拉刷新帖子详情时，重新读取帖子附带的音乐、活动信息。
 */
public class ReloadTask extends AsyncTask<Void, Void, ForumInfos> {
	private final PagePostDetailsList page;

	public ReloadTask(PagePostDetailsList page) {
		this.page = page;
	}

	@Override
	protected ForumInfos doInBackground(Void... params) {
		return page.forumInfos;
	}

	@Override
	protected void onPostExecute(ForumInfos forum) {
		if (forum == null) {
			return;
		}
		// The first card id is used when it is non-zero, and the post id otherwise. For example,
		// firstCardId 0 with id 812 gives "812".
		String id = forum.getFirstCardId() == 0 ? forum.getId() + "" : forum.getFirstCardId() + "";
		if (forum.getIsMusic() == 1) {
			// The status is reset to 0 before each request is sent.
			forum.setMusicInfosStatus(0);
			page.requestManager.requestMusicInfo(id, forum, page.httpHelper);
		}
		if (forum.getIsPa() == 1) {
			forum.setFuncInfosStatus(0);
			page.requestManager.requestPromotionInfo(id, page.appContext.getCurrentUser().getUserId(), forum, page.httpHelper);
		}
	}
}
