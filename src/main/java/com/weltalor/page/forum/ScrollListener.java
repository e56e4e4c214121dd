package com.weltalor.page.forum;

import android.widget.AbsListView;

/**
 * 个人主页的帖子列表滚到底部时加载下一页。
 */
public class ScrollListener implements AbsListView.OnScrollListener {
	private final PagePersonalMainPage page;
	private boolean reachedEnd = false;

	public ScrollListener(PagePersonalMainPage page) {
		this.page = page;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && reachedEnd && !page.isLoading && !page.noMoreData) {
			reachedEnd = false;
			page.loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		reachedEnd = totalItemCount > visibleItemCount && firstVisibleItem + visibleItemCount >= totalItemCount;
	}
}
