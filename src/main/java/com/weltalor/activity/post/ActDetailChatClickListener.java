/*
 * Opens a chat page with the detail page's author when tapped, passing that user as the single
 * intent argument and launching from the app's topmost activity.
 */
package com.weltalor.activity.post;

import android.view.View;

import com.weltalor.activity.chat.ChatActivity;

import wk.frame.app.AppConstants;

class ActDetailChatClickListener implements View.OnClickListener {
    final ActDetailActivity outer;

    ActDetailChatClickListener(ActDetailActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        Object[] objects = {outer.forumInfo.getUser()};
        outer.app.openPage(outer.app.getTopActivity(), ChatActivity.class, AppConstants.INTENT_TAG, objects);
    }
}
