/*
 * Reloads the activity detail whenever the user pulls down the list header, handing all the work
 * to the owning activity's loader.
 */
package com.weltalor.activity.post;

import wk.frame.view.refreshView.PullToRefreshView;

class ActDetailRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
    final ActDetailActivity outer;

    ActDetailRefreshListener(ActDetailActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        outer.loadActDetail();
    }
}
