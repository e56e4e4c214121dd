/*
 * Loads the next page of replies on a footer pull, advancing the shared page index before the load
 * reads it.
 */
package com.weltalor.activity.post;

import wk.frame.view.refreshView.PullToRefreshView;

class ForumDetailLoadMoreListener implements PullToRefreshView.OnFooterRefreshListener {
    final FroumDetailActivity outer;

    ForumDetailLoadMoreListener(FroumDetailActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        outer.pageIndex++;
        outer.loadReplies();
    }
}
