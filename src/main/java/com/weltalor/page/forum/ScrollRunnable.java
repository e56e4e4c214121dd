/*
 * Checks, after scrolling settles, whether the post detail list rests on its last row, and if so
 * loads more replies. The visible range is a snapshot taken when the runnable was created, while
 * the item count is read when it runs.
 */
package com.weltalor.page.forum;

/**
 * 帖子详情列表滚动停下后：滚到最后一项时加载下一页回复。
 */
public class ScrollRunnable implements Runnable {
	private final PostDetailActivityNew page;
	private final int lastVisibleItem;
	private final int visibleItemCount;

	public ScrollRunnable(PostDetailActivityNew page, int lastVisibleItem, int visibleItemCount) {
		this.page = page;
		this.lastVisibleItem = lastVisibleItem;
		this.visibleItemCount = visibleItemCount;
	}

	@Override
	public void run() {
		int total = page.postList.listView.getCount();
		// For example, with 30 rows, 10 visible and last visible row 29, more replies load. A list
		// that fits on screen or shows no rows does not.
		if (visibleItemCount > 0 && total > visibleItemCount && lastVisibleItem >= total - 1) {
			page.postList.onFooterRefresh(page.postList.refreshView);
		}
	}
}
