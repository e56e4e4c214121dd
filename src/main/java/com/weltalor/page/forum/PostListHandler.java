/*
 * When the detail list reports a loaded post, the page's forumInfos is replaced and the top-right
 * menu is rebuilt from it. Null reports are ignored, so the previous post data stays.
 */
package com.weltalor.page.forum;

import com.weltalor.bean.ForumInfos;

/**
 * 帖子详情加载完成：保存最新的帖子数据并按它刷新右上角菜单。
 */
public class PostListHandler implements PagePostDetailsList.PostDetailsListener {
	private final PostDetailActivityNew page;

	public PostListHandler(PostDetailActivityNew page) {
		this.page = page;
	}

	@Override
	public void onForumLoaded(ForumInfos forum) {
		if (forum == null) {
			return;
		}
		page.forumInfos = forum;
		page.updateMenu();
	}
}
