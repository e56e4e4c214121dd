package com.weltalor.activity.personal;

import com.weltalor.logic.ServerApi;

import wk.frame.view.refreshView.PullToRefreshView;

/**
 * 监听头部刷新事件
 * 
 * 
 */
class ProfileRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
    final OtherUserFragment owner;

    ProfileRefreshListener(OtherUserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The REQUEST_ constants of OtherUserFragment tag the requests, so that onResult handles
        // the responses. The account is read at refresh time, so it follows any
        // reply that replaced userInfo.
        ServerApi.getInstance(this.owner.activity).loadUserInfo(OtherUserFragment.REQUEST_USER_INFO, this.owner.userInfo.getAccount(),
                this.owner.getHttpHelper());

        ServerApi.getInstance(this.owner.activity).loadUserPhotos(OtherUserFragment.REQUEST_PHOTOS, this.owner.userInfo.getAccount(),
                this.owner.getHttpHelper());

        ServerApi.getInstance(this.owner.activity).loadUserStaticInfo(OtherUserFragment.REQUEST_COUNTS, this.owner.userInfo.getAccount(),
                this.owner.getHttpHelper());

        ServerApi.getInstance(this.owner.activity).loadUserTagList(OtherUserFragment.REQUEST_LABELS, this.owner.userInfo.getAccount(),
                this.owner.getHttpHelper());
    }
}
