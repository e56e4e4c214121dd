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
        // 789, 999, 987 and 126 must match the REQUEST_ constants in OtherUserFragment, or
        // onResult ignores the responses. The account is read at refresh time, so it follows any
        // reply that replaced userInfo.
        ServerApi.getInstance(this.owner.activity).loadUserInfo(789, (this.owner.userInfo).getAccount(),
                this.owner.getHttpHelper());

        ServerApi.getInstance(this.owner.activity).loadUserPhotos(999, (this.owner.userInfo).getAccount(),
                this.owner.getHttpHelper());

        ServerApi.getInstance(this.owner.activity).loadUserStaticInfo(987, (this.owner.userInfo).getAccount(),
                this.owner.getHttpHelper());

        ServerApi.getInstance(this.owner.activity).loadUserTagList(126, (this.owner.userInfo).getAccount(),
                this.owner.getHttpHelper());
    }
}
