/*
 * Reloads replies from the first page on a header pull, resetting the shared page index so the
 * load starts over.
 */
package com.weltalor.activity.post;

import wk.frame.view.refreshView.PullToRefreshView;

class ForumDetailRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
    final FroumDetailActivity outer;

    ForumDetailRefreshListener(FroumDetailActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        outer.pageIndex = 1;
        outer.loadReplies();
    }
}
