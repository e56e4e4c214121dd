/*
 * Loads the next page when a list comes to rest at its last item. onScroll records whether the end
 * is visible, and onScrollStateChanged acts on that when scrolling goes idle. The constructor used
 * decides whether the school page or the news page loads more. This listener does not check
 * whether a load is already running.
 */
package com.weltalor.page.forum;

import android.widget.AbsListView;

/**
 * 列表滚到最后一项时自动加载下一页（学校帖子列表、新闻列表）。
 */
public class SchoolNewsScrollListener implements AbsListView.OnScrollListener {
	private PageSchool schoolPage;
	private WkNewsListFragment newsPage;
	private boolean reachedEnd = false;

	public SchoolNewsScrollListener(PageSchool page) {
		this.schoolPage = page;
	}

	public SchoolNewsScrollListener(WkNewsListFragment page) {
		this.newsPage = page;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && reachedEnd) {
			// Reset before loading, so one stop triggers one load. The next onScroll recomputes
			// the flag.
			reachedEnd = false;
			if (schoolPage != null) {
				schoolPage.loadNextPage();
			} else if (newsPage != null) {
				newsPage.loadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, 20 items with 8 visible from item 12 gives 12 + 8 >= 20, so the end is
		// reached. A list that fits on screen (total <= visible) never counts as at the end.
		reachedEnd = totalItemCount > visibleItemCount && firstVisibleItem + visibleItemCount >= totalItemCount;
	}
}
