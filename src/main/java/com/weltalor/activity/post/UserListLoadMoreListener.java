/*
 * Forwards a footer pull on the user list to the activity, which advances the page and loads more.
 */
package com.weltalor.activity.post;

import wk.frame.view.refreshView.PullToRefreshView;

class UserListLoadMoreListener implements PullToRefreshView.OnFooterRefreshListener {
    final UserListActivity outer;

    UserListLoadMoreListener(UserListActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        outer.onFooterRefresh();
    }
}
