package com.weltalor.page.bbs;

import android.view.View;

/**
 * Runs shortly after the post list stops scrolling, once the keyboard is down: the reply bar is
 * put away until the next reply is started.
 */
class ReplyBarHideTask implements Runnable {
    final FriendsCircleActivity outer;

    ReplyBarHideTask(FriendsCircleActivity outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.replyInputBar.setVisibility(View.GONE);
    }
}
