package com.weltalor.page.bbs;

import android.widget.AbsListView;

/**
 * Loads the next page of the circle's posts when the list comes to rest with its last row shown.
 */
class ScrollListener implements AbsListView.OnScrollListener {
    final OrgBbsMainPage outer;

    ScrollListener(OrgBbsMainPage outer) {
        this.outer = outer;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            outer.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
