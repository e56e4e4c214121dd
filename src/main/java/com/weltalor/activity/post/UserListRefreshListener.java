/*
 * Forwards a header pull on the user list to the activity, which reloads from page 1 without a
 * loading prompt.
 */
package com.weltalor.activity.post;

import wk.frame.view.refreshView.PullToRefreshView;

class UserListRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
    final UserListActivity outer;

    UserListRefreshListener(UserListActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        outer.onHeaderRefresh();
    }
}
