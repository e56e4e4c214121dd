/*
 * Reacts to changes in the post adapter's empty state. An empty list is passed to the page's
 * checkEmpty, and a non-empty list makes the list view visible. This listener never hides the list
 * itself.
 */
package com.weltalor.page.forum;

import android.view.View;

import com.weltalor.adapter.AdapterPost;

/**
 * 帖子列表数据变化：列表为空时显示空白页，有数据时显示列表。
 */
public class PostListEmptyListener implements AdapterPost.EmptyStateListener {
	private final PageSchool page;

	public PostListEmptyListener(PageSchool page) {
		this.page = page;
	}

	@Override
	public void onEmptyStateChanged(boolean empty) {
		if (empty) {
			page.checkEmpty();
		} else {
			page.listView.setVisibility(View.VISIBLE);
		}
	}
}
