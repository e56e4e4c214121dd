/*
 * Loads the next page when the personal page's list or a board list stops scrolling at its end.
 * The constructor sets exactly one of the two pages. Each page's in-progress and end-of-data flags
 * must both be clear before loadMore is called.
 */
package com.weltalor.page.forum;

import android.widget.AbsListView;

/**
 * 个人主页和板块的帖子列表滚到底部时加载下一页。
 */
public class ScrollListener implements AbsListView.OnScrollListener {
	private final PagePersonalMainPage page;
	private final PageSecret boardPage;
	private boolean reachedEnd = false;

	public ScrollListener(PagePersonalMainPage page) {
		this.page = page;
		this.boardPage = null;
	}

	public ScrollListener(PageSecret boardPage) {
		this.page = null;
		this.boardPage = boardPage;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE || !reachedEnd) {
			return;
		}
		if (page != null && !page.isLoading && !page.noMoreData) {
			// reachedEnd is cleared only when a load actually starts. While a load is running, the
			// flag stays set and the next idle stop tries again.
			reachedEnd = false;
			page.loadMore();
		} else if (boardPage != null && !boardPage.loading && !boardPage.noMore) {
			reachedEnd = false;
			boardPage.loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Same rule as the school list: the last row must be visible, and the list must hold more
		// rows than fit on screen.
		reachedEnd = totalItemCount > visibleItemCount && firstVisibleItem + visibleItemCount >= totalItemCount;
	}
}
