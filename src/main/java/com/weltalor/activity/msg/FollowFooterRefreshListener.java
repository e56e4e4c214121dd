/*
 * Handles a pull-up on the follow list: it raises the fragment's shared page counter by one and
 * requests that page. onResult lowers the counter again if the page adds nothing.
 */
package com.weltalor.activity.msg;

import wk.frame.view.refreshView.PullToRefreshView;

class FollowFooterRefreshListener
    implements wk.frame.view.refreshView.PullToRefreshView.OnFooterRefreshListener
{

    final FollowFragment fragment;

    FollowFooterRefreshListener(FollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView pullToRefreshView) {
        fragment.pageNumber = 1 + fragment.pageNumber;
        fragment.requestFollows();
    }
}
