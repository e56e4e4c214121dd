/*
 * Handles a pull-down on the follow list: it sets the fragment's page counter back to 1 and
 * requests again from the first page.
 */
package com.weltalor.activity.msg;

import wk.frame.view.refreshView.PullToRefreshView;

class FollowHeaderRefreshListener
    implements wk.frame.view.refreshView.PullToRefreshView.OnHeaderRefreshListener
{

    final FollowFragment fragment;

    FollowHeaderRefreshListener(FollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView pullToRefreshView) {
        fragment.pageNumber = 1;
        fragment.requestFollows();
    }
}
